/*
 * Carries the result of an update check: a version name and code, whether an update is needed,
 * whether it is forced, a remark and a download URL. Every accessor is a plain field read or
 * write.
 */
package cn.brarafen.ishow.bean;

public class CheckUpdateBean {

	private String version_name;
	/**
	 * An int flag kept beside the boolean need_update; no link between the two is made here.
	 */
	private int force_update;
	private String update_remark;
	private String download_url;
	private boolean need_update;
	private int version_code;

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public int getForce_update() {
		return force_update;
	}

	public void setForce_update(int force_update) {
		this.force_update = force_update;
	}

	public String getUpdate_remark() {
		return update_remark;
	}

	public void setUpdate_remark(String update_remark) {
		this.update_remark = update_remark;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public boolean isNeed_update() {
		return need_update;
	}

	public void setNeed_update(boolean need_update) {
		this.need_update = need_update;
	}

	public int getVersion_code() {
		return version_code;
	}

	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}

}
