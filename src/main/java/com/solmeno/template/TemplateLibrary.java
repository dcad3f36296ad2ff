package com.solmeno.template;

import java.util.Map;

/**
 * A template library: its title and the titles of its templates by id, in order.
 */
public class TemplateLibrary {

	private String uid;
	private String title;
	private Map<String, String> templates;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Map<String, String> getTemplates() {
		return templates;
	}

	public void setTemplates(Map<String, String> templates) {
		this.templates = templates;
	}

}
