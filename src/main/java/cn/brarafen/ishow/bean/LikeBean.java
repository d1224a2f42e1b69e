package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing "likes" summary: type 5 goods, 7 subjects, and how many.
 */
public class LikeBean {

	private int type;
	private int count;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
