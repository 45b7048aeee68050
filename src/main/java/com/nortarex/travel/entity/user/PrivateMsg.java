/*
 * Holds one private-message thread as plain fields with getters and setters: the linked trip or
 * order, the user who opened the thread, who replied last and when, its status, the unread count,
 * and the last message text with the author's name and avatar. The class does no parsing or
 * checking of its own, and each setter stores its value exactly as passed in. Every field except
 * unread_count is a string, so flags such as status and last_answer_type hold codes like "0" or
 * "1" rather than numbers.
 */
package com.nortarex.travel.entity.user;

/**
 * 私信信息
 */
public class PrivateMsg {
    private String name;   //这是对应行程或订单的名称
    private String id;  //这是对应行程或订单的id
    private String model;  //这是对应行程或订单的标识
    private String model_id;  //这是对应行程或订单的ID
    private String model_name; //这是对应行程或订单的名称，用于列表展示
    private String uid;    //这是指初始创建消息的用户（导游就作为发送者）
    private String last_answer_uid;  //谁发过最后一条信息，可为用户ID，导游ID
    private String last_answer_type; //谁发过最后一条信息，0用户 1导游 2后台
    /**
     * Kept as a string, so callers compare against "0", "1" or "2"; setStatus does not reject
     * other values.
     */
    private String status;  //0未完成 1已完成 2删除 中
    /**
     * An int, so a new instance starts at 0 unread until setUnread_count is called.
     */
    private int unread_count;  //用户端未读次数
    private String last_question_time;  //最后一条用户发送的消息时间
    private String last_answer_time;  //最后一条消息时间
    private String guide_name;  //作者名字
    private String guide_avatar_url;  //作者头像
    private String last_content;   //最后一条信息
    /**
     * Only a getter exists for this field and nothing in this class assigns it, so on an instance
     * built with new it stays null.
     */
    private String last_time;   //最后一条消息时间
    public String getLast_time() {
        return last_time;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getModel() {
        return model;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public String getModel_id() {
        return model_id;
    }
    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }
    public String getModel_name() {
        return model_name;
    }
    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getLast_answer_uid() {
        return last_answer_uid;
    }
    public void setLast_answer_uid(String last_answer_uid) {
        this.last_answer_uid = last_answer_uid;
    }
    public String getLast_answer_type() {
        return last_answer_type;
    }
    public void setLast_answer_type(String last_answer_type) {
        this.last_answer_type = last_answer_type;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public int getUnread_count() {
        return unread_count;
    }
    /**
     * Stores the value as given; zero or negative counts are not clamped.
     */
    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }
    public String getLast_question_time() {
        return last_question_time;
    }
    public void setLast_question_time(String last_question_time) {
        this.last_question_time = last_question_time;
    }
    public String getLast_answer_time() {
        return last_answer_time;
    }
    public void setLast_answer_time(String last_answer_time) {
        this.last_answer_time = last_answer_time;
    }
    public String getGuide_name() {
        return guide_name;
    }
    public void setGuide_name(String guide_name) {
        this.guide_name = guide_name;
    }
    public String getGuide_avatar_url() {
        return guide_avatar_url;
    }
    public void setGuide_avatar_url(String guide_avatar_url) {
        this.guide_avatar_url = guide_avatar_url;
    }
    public String getLast_content() {
        return last_content;
    }
    public void setLast_content(String last_content) {
        this.last_content = last_content;
    }
}
