/*
 * Parses a ';'-separated key=value string into modem settings; id defaults to "jindi", and
 * JindiDeviceManager fills manufacturer and model through the package-visible fields.
 */
package com.tellafen.sms.jindi;

import java.util.StringTokenizer;

/**
 * 短信猫设备
 *
 */
public class JindiSmsDevice {
	private String id = "jindi";
	private String port;
	private int baudRate;
	String manufacturer;
	String model;

	/**
	 * 短信猫设备
	 * 
	 * @param config
	 *            以";"分隔的key=value配置，key为id、port、baudrate、manufacture、model
	 */
	JindiSmsDevice(String config) {
		// For example "port=COM4;baudrate=115200" gives port COM4, baud rate 115200 and id jindi;
		// a missing baudrate leaves 0.
		StringTokenizer st = new StringTokenizer(config.trim(), ";");
		while (st.hasMoreTokens()) {
			// A pair that splits into other than two parts, such as "port=" or "port", is skipped;
			// keys are case-sensitive and unknown keys are ignored.
			String[] p = st.nextToken().trim().split("=");
			if (p.length == 2) {
				String key = p[0].trim();
				String value = p[1].trim();

				if (key.equals("id"))
					this.id = value;
				else if (key.equals("port"))
					this.port = value;
				else if (key.equals("baudrate"))
					this.baudRate = Integer.parseInt(value);
				else if (key.equals("manufacture"))
					this.manufacturer = value;
				else if (key.equals("model"))
					this.model = value;
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getPort() {
		return port;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getModel() {
		return model;
	}
}
