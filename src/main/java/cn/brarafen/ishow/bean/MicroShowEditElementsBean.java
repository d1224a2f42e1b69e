package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing element of a micro-show page: an "image" or a "text" placed at
 * x/y with width/height on a 320-wide page. index is the element's position, set by the editor.
 */
public class MicroShowEditElementsBean {

	private String type;
	private float x;
	private float y;
	private float width;
	private float height;
	private String img_url;
	private String text;
	private String text_color;
	private String text_ori;
	private float font_size;
	private int index;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText_color() {
		return text_color;
	}

	public void setText_color(String text_color) {
		this.text_color = text_color;
	}

	public String getText_ori() {
		return text_ori;
	}

	public void setText_ori(String text_ori) {
		this.text_ori = text_ori;
	}

	public float getFont_size() {
		return font_size;
	}

	public void setFont_size(float font_size) {
		this.font_size = font_size;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
