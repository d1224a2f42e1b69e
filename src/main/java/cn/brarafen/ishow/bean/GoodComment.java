/*
 * Holds one goods comment's text fields and an int score behind plain getters and setters.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;

/**
 * Stands in for the missing goods comment. Serializable because Goods holds one.
 */
public class GoodComment implements Serializable {

	private String head;
	private String name;
	private String content;
	/**
	 * Kept as text, not parsed into a date.
	 */
	private String time;
	/**
	 * Reads 0 until set, and no range is enforced, so any int the setter receives is kept.
	 */
	private int score;

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
