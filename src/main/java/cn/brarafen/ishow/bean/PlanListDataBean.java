/*
 * Wraps a list of PlanListItemBean entries. The setter stores the given list reference itself, and
 * the getter returns it (null until set).
 */
package cn.brarafen.ishow.bean;

import java.util.List;

/**
 * @Description: 策划列表上面的轮播图数据
 *
 */
public class PlanListDataBean {

	private List<PlanListItemBean> list;

	public List<PlanListItemBean> getList() {
		return list;
	}

	public void setList(List<PlanListItemBean> list) {
		this.list = list;
	}
}
