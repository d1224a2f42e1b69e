package cn.brarafen.ishow.bean;

import java.util.List;

/**
 * Stands in for the missing micro-show page: its elements.
 */
public class MicroShowEditListBean {

	private List<MicroShowEditElementsBean> elements;

	public List<MicroShowEditElementsBean> getElements() {
		return elements;
	}

	public void setElements(List<MicroShowEditElementsBean> elements) {
		this.elements = elements;
	}
}
