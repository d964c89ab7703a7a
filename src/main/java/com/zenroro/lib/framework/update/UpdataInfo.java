/*
 * A plain holder that the version parser fills. A field whose tag is absent stays null, and an
 * empty tag gives "", so readers must allow both.
 */
package com.zenroro.lib.framework.update;

/**
 * 服务器版本信息：版本号、升级类型（"all" 全部升级，"list" 只升级 devlist 中的设备）、设备列表（逗号分隔）、安装包地址
 */
public class UpdataInfo {
	private String version;
	private String type;
	private String devlist;
	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDevlist() {
		return devlist;
	}

	public void setDevlist(String devlist) {
		this.devlist = devlist;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
