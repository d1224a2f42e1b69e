package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.DevInfoBean;

/**
 * Stands in for the missing device-registration reply. Its callers read the code as a string
 * (trimmed and compared with "0"), so it does not extend BaseGsonBean.
 */
public class DevInitGsonBean {
	private String code;
	private DevInfoBean data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public DevInfoBean getData() {
		return data;
	}

	public void setData(DevInfoBean data) {
		this.data = data;
	}
}
