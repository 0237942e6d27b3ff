/*
 * getXml reads a file as UTF-8 text. parseXml parses that text and copies five attributes of its
 * first Item element into the fields.
 */
package com.MeldeRix.entity;

import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

/** The saved login: the Item element of the config file that AcLogin writes. */
public class ConfigXml {
	public String server = "", username = "", password = "", imsi = "";
	public boolean remember;

	public String getXml(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	public void parseXml(String xml) throws Exception {
		// With no Item element, item(0) is null and the reads below throw; parseXml passes the
		// exception on.
		Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
				.getElementsByTagName("Item").item(0);
		// A missing attribute reads as an empty string.
		server = item.getAttribute("server");
		username = item.getAttribute("username");
		password = item.getAttribute("password");
		imsi = item.getAttribute("imsi");
		// Only "true", in any case, gives true; a missing or other value gives false.
		remember = Boolean.parseBoolean(item.getAttribute("remember"));
	}
}
