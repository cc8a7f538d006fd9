/*
 * Probes a modem on a serial port: it opens a gateway with the configured port and baud rate, asks
 * the modem for manufacturer and model, then closes the port.
 */
package com.tellafen.sms.jindi;

import org.smslib.modem.SerialModemGateway;

import com.tellafen.sms.SmsException;

/**
 * 短信猫设备管理
 *
 */
public class JindiDeviceManager {
	/**
	 * 打开串口上的短信猫，读取其厂商和型号
	 * 
	 * @param config
	 *            例如"port=COM4;baudrate=115200"
	 * @return 短信猫设备
	 * @throws SmsException
	 *             串口上没有短信猫
	 */
	public JindiSmsDevice getJindiDevice(String config) throws SmsException {
		JindiSmsDevice device = new JindiSmsDevice(config);
		SerialModemGateway gateway = new SerialModemGateway(device.getId(), device.getPort(),
				device.getBaudRate(), null, null);
		try {
			gateway.startGateway();
			device.manufacturer = gateway.getManufacturer();
			device.model = gateway.getModel();
		} catch (Exception e) {
			throw new SmsException(e.getMessage());
		} finally {
			// Runs on success and failure alike, so the port is free for a later start.
			gateway.stopGateway();
		}
		return device;
	}
}
