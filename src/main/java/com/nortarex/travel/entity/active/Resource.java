/*
 * Read-only set of image addresses for the draw wheel: the pointer, the wheel, one button, three
 * backgrounds and two lights. Each is returned exactly as filled in, or null if it was absent.
 */
package com.nortarex.travel.entity.active;

/**
 * 抽奖转盘的图片地址（Gson）
 */
public class Resource {
	private String pointer;
	private String wheel;
	private String btn1;
	private String bg1;
	private String bg2;
	private String bg3;
	private String light1;
	private String light2;

	public String getPointer() {
		return pointer;
	}

	public String getWheel() {
		return wheel;
	}

	public String getBtn1() {
		return btn1;
	}

	public String getBg1() {
		return bg1;
	}

	public String getBg2() {
		return bg2;
	}

	public String getBg3() {
		return bg3;
	}

	public String getLight1() {
		return light1;
	}

	public String getLight2() {
		return light2;
	}
}
