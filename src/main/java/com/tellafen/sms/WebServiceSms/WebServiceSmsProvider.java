/*
 * Sends text messages and verification codes, checks text for blocked words and reads the account
 * balance through a SOAP web service, using Apache Axis dynamic calls. Each public operation
 * prepares its text, then a private helper builds a fresh Service and Call, declares string
 * parameters in a fixed order, and invokes the named operation. The boolean send methods then read
 * the first character of the reply to decide success. The endpoint comes from the sms.url system
 * property, falling back to a built-in address. Lifecycle and status methods keep no state: start
 * and stop do nothing, and status values are constant.
 */
package com.tellafen.sms.WebServiceSms;

import com.tellafen.sms.MessageNotification;
import com.tellafen.sms.ShortMessage;
import com.tellafen.sms.SmsDeviceStatus;
import com.tellafen.sms.SmsException;
import com.tellafen.sms.SmsProvider;
import com.tellafen.sms.SmsStatus;

import java.net.SocketTimeoutException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WebServiceSmsProvider implements SmsProvider {

    /**
     * Receives a debug entry for each failed sendMessage, sendLongMessage or sendVCode, including
     * the raw service reply.
     */
    private Log log = LogFactory.getLog(WebServiceSmsProvider.class);
    /**
     * Account shared by sendMessage, sendLongMessage, sendMessageAsync and getForbiddenWord;
     * GetMoney and sendVCode declare their own local credentials and ignore these fields.
     */
    String username = "YOUR_SMS_USERNAME";
    String password = "YOUR_SMS_PASSWORD";
    /**
     * Nothing to open: every request builds its own Axis Service and Call, so no connection or
     * state lives between calls.
     */
    @Override
    public void start(String path, MessageNotification messageNotification) throws SmsException {

    }

    @Override
    public void stop() {

    }

    /**
     * Always STARTED, whether or not start or stop was called, since the provider has no lifecycle
     * state.
     */
    @Override
    public SmsStatus getStatus() {
        return SmsStatus.STARTED;
    }

    /**
     * Reports a fixed signal level of 100 on a new object each call; no device is queried.
     */
    @Override
    public SmsDeviceStatus getDeviceStatus() {
        SmsDeviceStatus status = new SmsDeviceStatus();
        status.setSignalLevel(100);
        return status;
    }

    @Override
    public Boolean sendMessage(ShortMessage message) {
        // A fixed bracketed signature is appended before sending, and the sender number, send time
        // and send method are passed as empty strings.
        String newContent = message.getContent()+"【安全邮】";
        String retMsg = sendSMS(username,password,"",message.getReceiverNumber(),newContent,"","");
        // Success is judged from the first character alone: a reply such as "1,..." gives true,
        // while the helper's own error reply "-100,..." starts with '-' and gives false.
        if(retMsg.substring(0,1).equals("1")){
            return true;
        }else {
            log.debug("<SMS>: 发送短信失败,原因:" + retMsg);
            return false;
        }
    }
    /**
     * Same as sendMessage but routed to the SendLongSMS operation; it is not part of SmsProvider,
     * so callers need the concrete type.
     */
    public Boolean sendLongMessage(ShortMessage message) {
        String newContent = message.getContent()+"【安全邮】";
        String retMsg = sendLongSMS(username,password,"",message.getReceiverNumber(),newContent,"","");
        if(retMsg.substring(0,1).equals("1")){
            return true;
        }else {
            log.debug("<SMS>: 发送短信失败,原因:" + retMsg);
            return false;
        }
    }

    @Override
    public String getForbiddenWord(String input) throws java.net.SocketTimeoutException {
        // Delegates with the shared account; the private overload sets a one-second timeout and
        // converts timeouts to SocketTimeoutException.
        return getForbiddenWord(username,password,input);
    }

    @Override
    public void sendMessageAsync(ShortMessage message) throws SmsException {

        // Runs on the caller's thread through SendLongSMS; unlike sendMessage it adds no signature
        // and the returned status string is not examined.
        sendLongSMS(username,password,"",message.getReceiverNumber(),message.getContent(),"","");

    }

    /**
     * Queries the account balance with its own local credentials, which shadow the instance
     * fields, and returns the service reply unchanged, or "-1" after printing the stack trace if
     * anything in the call fails.
     */
    public String GetMoney()
    {
        String username = "YOUR_BALANCE_USERNAME"; //用户名
        String password = "YOUR_SMS_PASSWORD"; //密码
        // The sms.url system property overrides the endpoint; the same lookup is repeated in every
        // helper, so all operations share one address.
        String url = System.getProperty("sms.url", "http://interface.1065sms.com/Service.asmx");
        String targetNamespace = "http://1065SMS.COM";
        String returnValue="";
        Service service = new Service();
        try
        {
            Call call = (Call) service.createCall();
            call.setTargetEndpointAddress(url);

            call.setOperationName(new QName(targetNamespace, "GetMoney"));

            call.addParameter(new QName(targetNamespace, "strUserName"), XMLType.XSD_STRING, ParameterMode.IN);
            call.addParameter(new QName(targetNamespace, "strPassWord"), XMLType.XSD_STRING, ParameterMode.IN);

            call.setReturnType(XMLType.XSD_STRING);
            call.setUseSOAPAction(true);
            // The SOAPAction URI is the namespace followed by the operation name, and must match
            // the operation set above.
            call.setSOAPActionURI(targetNamespace+"/GetMoney");
            returnValue=(String)call.invoke(new Object[] { username, password });
            return returnValue;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "-1";
        }
    }

    /// <summary>
    /// 发短信
    /// </summary>
    /// <param name="sPhoneNumbers">接收短信的手机号</param>
    /// <param name="sSendTime">发送时间</param>
    /// <param name="sSpNumber">留空</param>
    /// <param name="sSendMsg">短信内容</param>
    /// <param name="sSendMethod">留空</param>
    /// <param name="sUserName">用户名</param>
    /// <param name="sPassWord">密码</param>
    /// <returns></returns>
    private String sendSMS(String sUserName,String sPassWord,String sSpNumber,String sPhoneNumbers,String sSendMsg,String sSendTime,String sSendMethod)
    {
        String url = System.getProperty("sms.url", "http://interface.1065sms.com/Service.asmx");
        String targetNamespace = "http://1065SMS.COM";
        String returnValue="";
        Service service = new Service();
        try
        {
            Call call = (Call) service.createCall();
            call.setTargetEndpointAddress(url);

            call.setOperationName(new QName(targetNamespace, "SendSMS"));

            call.addParameter(new QName(targetNamespace, "strUserName"), XMLType.XSD_STRING, ParameterMode.IN);
            call.addParameter(new QName(targetNamespace, "strPassWord"), XMLType.XSD_STRING, ParameterMode.IN);
            call.addParameter(new QName(targetNamespace, "strSpNumber"), XMLType.XSD_STRING, ParameterMode.IN);
            call.addParameter(new QName(targetNamespace, "strPhoneNumbers"), XMLType.XSD_STRING, ParameterMode.IN);
            call.addParameter(new QName(targetNamespace, "strSendMsg"), XMLType.XSD_STRING, ParameterMode.IN);
            call.addParameter(new QName(targetNamespace, "strSendTime"), XMLType.XSD_STRING, ParameterMode.IN);
            call.addParameter(new QName(targetNamespace, "strSendMethod"), XMLType.XSD_STRING, ParameterMode.IN);

            call.setReturnType(XMLType.XSD_STRING);
            call.setUseSOAPAction(true);
            call.setSOAPActionURI(targetNamespace+"/SendSMS");
            // Arguments are bound by position to the parameters declared above, so reordering
            // either list sends values under the wrong names.
            returnValue=(String)call.invoke(new Object[] { sUserName, sPassWord, sSpNumber, sPhoneNumbers, sSendMsg, sSendTime, sSendMethod });
            // The raw reply is printed to standard output on every successful invoke.
            System.out.println(returnValue);
        }
        catch (Exception ex)
        {
            // Any failure, including endpoint or transport errors, becomes this fixed reply, whose
            // leading '-' makes the callers' first-character check return false; no stack trace is
            // printed here.
            returnValue = "-100,出现异常";
        }
        return returnValue;
    }

    /// <summary>
    /// 发长短信
    /// </summary>
    /// <param name="sPhoneNumbers">接收短信的手机号</param>
    /// <param name="sSendTime">发送时间</param>
    /// <param name="sSpNumber">留空</param>
    /// <param name="sSendMsg">短信内容</param>
    /// <param name="sSendMethod">留空</param>
    /// <param name="sUserName">用户名</param>
    /// <param name="sPassWord">密码</param>
    /// <returns></returns>
    private String sendLongSMS(String sUserName,String sPassWord,String sSpNumber,String sPhoneNumbers,String sSendMsg,String sSendTime,String sSendMethod)
    {
        String url = System.getProperty("sms.url", "http://interface.1065sms.com/Service.asmx");
        String targetNamespace = "http://1065SMS.COM";
        String returnValue="";
        Service service = new Service();
        try
        {
            Call call = (Call) service.createCall();
            call.setTargetEndpointAddress(url);

            // Identical to sendSMS except for the SendLongSMS operation and SOAPAction; callers
            // handle the reply the same way.
            call.setOperationName(new QName(targetNamespace, "SendLongSMS"));

            call.addParameter(new QName(targetNamespace, "strUserName"), XMLType.XSD_STRING, ParameterMode.IN);
            call.addParameter(new QName(targetNamespace, "strPassWord"), XMLType.XSD_STRING, ParameterMode.IN);
            call.addParameter(new QName(targetNamespace, "strSpNumber"), XMLType.XSD_STRING, ParameterMode.IN);
            call.addParameter(new QName(targetNamespace, "strPhoneNumbers"), XMLType.XSD_STRING, ParameterMode.IN);
            call.addParameter(new QName(targetNamespace, "strSendMsg"), XMLType.XSD_STRING, ParameterMode.IN);
            call.addParameter(new QName(targetNamespace, "strSendTime"), XMLType.XSD_STRING, ParameterMode.IN);
            call.addParameter(new QName(targetNamespace, "strSendMethod"), XMLType.XSD_STRING, ParameterMode.IN);

            call.setReturnType(XMLType.XSD_STRING);
            call.setUseSOAPAction(true);
            call.setSOAPActionURI(targetNamespace+"/SendLongSMS");
            returnValue=(String)call.invoke(new Object[] { sUserName, sPassWord, sSpNumber, sPhoneNumbers, sSendMsg, sSendTime, sSendMethod });
            System.out.println(returnValue);
        }
        catch (Exception ex)
        {
            returnValue = "-100,出现异常";
            // Unlike sendSMS, the failure is also printed as a stack trace.
            ex.printStackTrace();
        }
        return returnValue;
    }

    // 敏感词校验：返回"1,无"时表示没有敏感词，否则返回逗号后的部分
    private String getForbiddenWord(String sUserName,String sPassWord,String sSendMsg) throws java.net.SocketTimeoutException {
        String url = System.getProperty("sms.url", "http://interface.1065sms.com/Service.asmx");
        String targetNamespace = "http://1065SMS.COM";
        String returnValue="";
        Service service = new Service();
        try
        {
            Call call = (Call) service.createCall();
            call.setTargetEndpointAddress(url);

            call.setOperationName(new QName(targetNamespace, "CheckBlackWord"));

            call.addParameter(new QName(targetNamespace, "strUserName"), XMLType.XSD_STRING, ParameterMode.IN);
            call.addParameter(new QName(targetNamespace, "strPassWord"), XMLType.XSD_STRING, ParameterMode.IN);
            call.addParameter(new QName(targetNamespace, "strMsgContent"), XMLType.XSD_STRING, ParameterMode.IN);

            call.setReturnType(XMLType.XSD_STRING);
            call.setUseSOAPAction(true);
            // Axis timeouts are in milliseconds, so the check gives up after one second; the catch
            // block below turns that into SocketTimeoutException.
            call.setTimeout(1000);
            call.setSOAPActionURI(targetNamespace+"/CheckBlackWord");
            returnValue=(String)call.invoke(new Object[] { sUserName, sPassWord, sSendMsg });
        }
        catch (Exception ex)
        {
            // A timeout wrapped by Axis is rethrown as a checked SocketTimeoutException carrying
            // only the message; every other failure escapes as an unchecked RuntimeException, so a
            // failed call never yields a result.
            if(ex.getCause() != null && ex.getCause() instanceof java.net.SocketTimeoutException){
                throw new SocketTimeoutException(ex.getMessage());
            }
            throw new RuntimeException(ex);
        }
        // The exact no-match reply yields an empty string; otherwise the text between the first
        // and second comma is returned, e.g. "0,abc,def" gives "abc".
        if(returnValue.equals("1,无")){
            return "";
        }
        return returnValue.split(",")[1];
    }


    @Override
    public Boolean sendVCode(ShortMessage message) {
        // Verification codes go out under a separate account declared here, not the instance
        // fields.
        String sUserName = "YOUR_VCODE_USERNAME";
        String sPassWord = "YOUR_VCODE_PASSWORD";
        // The message content is treated as the code itself and embedded in a fixed template
        // ending in a bracketed signature, then sent through SendSMS rather than SendLongSMS.
        String sNewMsg="尊敬的安全邮用户，您的手机验证码为："+message.getContent()+"，请不要将验证码提供给他人。【示例公司】";
        String sSpNumber = "";
        String sPhoneNumbers = message.getReceiverNumber();
        String sSendTime = "";
        String sSendMethod = "";
        String returnValue = sendSMS(sUserName, sPassWord, sSpNumber, sPhoneNumbers, sNewMsg, sSendTime, sSendMethod);
        // Same first-character success rule as sendMessage.
        if (returnValue.substring(0, 1).equals("1")) {
            return true;
        } else {
            log.debug("<SMS>: 发送验证码失败,原因:" + returnValue);
            return false;
        }
    }
    /**
     * Manual test entry: builds a long message, sends it through the private sendLongSMS to a
     * fixed number and prints the reply; the ShortMessage only carries the content.
     */
    public static void main(String args[]) throws java.net.SocketTimeoutException {
        WebServiceSmsProvider provider = new WebServiceSmsProvider();
        ShortMessage shortMessage = new ShortMessage();
        String newContent = "尊敬的用户，您已开通快办系统。账户名：222，密码：222，单位ID：222;下载地址：http://app.example/interface/getApp.action " + "【示例公司】";
        shortMessage.setContent(newContent);
        String returnValue = provider.sendLongSMS("YOUR_VCODE_USERNAME","YOUR_VCODE_PASSWORD","", "13800000000", shortMessage.getContent(),"","");
        System.out.println(returnValue);
    }

}
