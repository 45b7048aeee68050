/*
 * Records one picked image, which the xUtils database layer can store in table pic_take with
 * parent saved as a foreign key. Identity rests on picPath alone: equals and hashCode both use it.
 * Two instances with different id, type or select state are therefore equal whenever their paths
 * match. That makes contains checks and hash sets treat the same file as one picture.
 */
package com.nortarex.travel.entity.takepic;

import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.nortarex.travel.entity.playmethod.UploadPlayWay;

import java.io.Serializable;

/**
 * 发布玩法时选中的一张图片：PIC 是相册里的图片，CAMMER 是刚拍的照片。
 * 未发布的草稿连同图片存进本地库，parent 指向所属的 UploadPlayWay(列 parentId)。
 * 两张图片路径相同即视为同一张(选图结果与已选列表比对时用)。
 */
@Table(name = "pic_take")
public class PicTake implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These are the values for type, but type is a plain int that is never checked against them,
	 * so an unset type reads 0 and matches neither.
	 */
	public static final int PIC = 1;
	public static final int CAMMER = 2;

	/**
	 * Primary key column for the xUtils table; equality ignores it.
	 */
	@Id
	private int id;
	private String picPath;
	private int type;
	private String createTime;
	private String randomName;
	private boolean select;
	/**
	 * Links the picture to its draft: it is stored as column parentId and refers to the draft's
	 * id.
	 */
	@Foreign(column = "parentId", foreign = "id")
	private UploadPlayWay parent;

	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setRandomName(String randomName) {
		this.randomName = randomName;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public void setParent(UploadPlayWay parent) {
		this.parent = parent;
	}

	@Override
	public boolean equals(Object o) {
		// The same reference returns true before any field is read.
		if (this == o) {
			return true;
		}
		// instanceof also rejects null, so equals(null) returns false.
		if (!(o instanceof PicTake)) {
			return false;
		}
		String other = ((PicTake) o).picPath;
		// Null paths equal each other, and a null path never equals a non-null one.
		return picPath == null ? other == null : picPath.equals(other);
	}

	@Override
	public int hashCode() {
		// Agrees with equals: equal paths give equal hashes, and every picture with a null path
		// hashes to 0.
		return picPath == null ? 0 : picPath.hashCode();
	}
}
