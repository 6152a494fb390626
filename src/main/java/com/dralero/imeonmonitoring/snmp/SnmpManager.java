/*
 * Wraps an SNMP4J UDP session so a device can be polled and single values read or written over
 * SNMP with the "public" community. The constructor opens the transport and creates the shared
 * status request and the Basic_data holder. setStatus_PDU must fill that request before
 * sendStatusInquiry sends it and copies nine integer replies, by position, into db. setReturnState
 * and set each send a one-value SET, while get sends a GETNEXT; every call builds its own target
 * with five retries and a 100 ms timeout.
 */
package com.dralero.imeonmonitoring.snmp;

import com.dralero.imeonmonitoring.beans.Basic_data;
import com.dralero.imeonmonitoring.components.Constants;

import java.io.IOException;
import java.util.ArrayList;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.AbstractVariable;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP客户端管理器
 */
public class SnmpManager {
	/**
	 * Bounds how many times setReturnState resends a SET that got no response.
	 */
	private static final int TRY_COUNT = 3;
	private Snmp snmp = null;
	private String version = null;
	/**
	 * Bindings are only appended to this request and never cleared, so calling setStatus_PDU again
	 * adds the same OIDs a second time.
	 */
	public PDU status_pdu;
	public Basic_data db;

	public SnmpManager(String version) {
		try {
			this.version = version;
			TransportMapping<UdpAddress> transport = new DefaultUdpTransportMapping();// 实例化UDP监听器
			snmp = new Snmp(transport);
			status_pdu = new PDU();
			db = new Basic_data();
			// The transport must be listening for replies to synchronous sends to reach this
			// session.
			transport.listen();// 开始监听
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充status_pdu的请求状态消息的tries_pdu
	 */
	public void setStatus_PDU(ArrayList<OID> oids) {

		for (OID o : oids) {
			status_pdu.add(new VariableBinding(o));
		}
		// GETNEXT makes the agent answer each binding with the next object after the given OID, so
		// each listed OID yields its successor's value.
		status_pdu.setType(PDU.GETNEXT);
	}

	/**
	 * 客户端向提供Get数据 status数据
	 * @throws IOException 
	 */
	public int sendStatusInquiry(String addr) throws IOException {
		int result=0;
		Address targetAddress = GenericAddress.parse(addr);
		Target target = new CommunityTarget();
		((CommunityTarget) target).setCommunity(new OctetString(
				"public"));
		// In SNMP4J, version value 1 is SNMPv2c.
		target.setVersion(1);
		target.setAddress(targetAddress);
		target.setRetries(5);
		// The timeout is in milliseconds; with five retries one call can send the request up to
		// six times.
		target.setTimeout(100);
		ResponseEvent response = null;
		try {
			response = snmp.send(status_pdu, target);
			// Reply positions 0 to 8 follow the order of the OIDs given to setStatus_PDU, and each
			// value must be an Integer32. A timeout leaves the response null, so the catch below
			// turns it into -1.
			db.setTension_grid(((Integer32)((response.getResponse().get(0)).getVariable())).getValue()); 	
			db.setPuissance_output(((Integer32)((response.getResponse().get(1)).getVariable())).getValue());	
			db.setPuissance_grid(((Integer32)((response.getResponse().get(2)).getVariable())).getValue());			
			db.setFrequence_grid(((Integer32)((response.getResponse().get(3)).getVariable())).getValue());
			db.setPuissance_PV(((Integer32)((response.getResponse().get(4)).getVariable())).getValue());			
			db.setTension_PV(((Integer32)((response.getResponse().get(5)).getVariable())).getValue());
			db.setLevel_battery(((Integer32)((response.getResponse().get(6)).getVariable())).getValue());			
			db.setTension_battery(((Integer32)((response.getResponse().get(7)).getVariable())).getValue());			
			db.setStatus(((Integer32)((response.getResponse().get(8)).getVariable())).getValue());
		} catch (Exception e) {
			System.out.println("SNMP INQUIRY EXCEPTION!!");
			result=-1;
		}

		return result;
	}

	/**
	 * 修改具体状态，返回实际的执行结果
	 * @throws Exception 
	 */
	public int setReturnState(String oid, String addr, String value, int dataType) throws Exception {
		int result = 0;
		// snmp:/ip:port/oid/value
		Address targetAddress = GenericAddress.parse(addr);
		Target target = new CommunityTarget();
		((CommunityTarget) target).setCommunity(new OctetString(
				"public"));
		target.setVersion(1);
		target.setAddress(targetAddress);
		target.setRetries(5);
		target.setTimeout(100);

		PDU pdu = new PDU();
		// Appends ".0" to address the scalar instance, so "a.b" becomes "a.b.0".
		pdu.add(new VariableBinding(new OID(oid + ".0"),			
				getDatatypeVariable(value, dataType)));
		pdu.setType(PDU.SET);

		int ntry = 0;
		// A non-null response ends the loop with its error status, where 0 means no error. A
		// timeout sets -1 and counts as one try, so three timeouts return -1. An exception is
		// rethrown at once without another try.
		loop: while (ntry < TRY_COUNT) {
			try {
				ResponseEvent respEvnt = snmp.send(pdu, target);
				if (respEvnt != null && respEvnt.getResponse() != null) {
					result = respEvnt.getResponse().getErrorStatus();
					break loop;
				} else {
					result = -1;
				}
				ntry++;
			} catch (Exception e) {
				System.err.println("set 网络中断...." + e.getMessage());
				throw e;
			}
		}
		
		return result;
	}
	
	/**
	 * 修改对应OID的具体状态
	 */
	public boolean set(String oid, String addr, String value, int dataType) {
		//snmp:/ip:port/oid/value

		Address targetAddress = GenericAddress.parse(addr);
		Target target = new CommunityTarget();
		((CommunityTarget) target).setCommunity(new OctetString(
				"public"));
		target.setVersion(1);
		target.setAddress(targetAddress);
		target.setRetries(5);
		target.setTimeout(100);

		PDU pdu = new PDU();
		pdu.add(new VariableBinding(new OID(oid + ".0"),
				getDatatypeVariable(value, dataType)));
		pdu.setType(PDU.SET);

		boolean sent = false;

		try {
			ResponseEvent respEvnt = snmp.send(pdu, target);
			// 解析Response
			if (respEvnt != null) {
				// sent only shows that an event came back. After a timeout the event carries a
				// null response, and the SET's error status is never read.
				sent = true;
			}

			System.out.println("Synchronize message from "
					+ respEvnt.getPeerAddress() + "/n" + "request:"
					+ respEvnt.getRequest() + "/n" + "response:"
					+ respEvnt.getResponse() + "/n" + " error:");

		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Snmp set error!!");
		}

		return sent;
	}


	/**
	 * 返回对应具体OID的值对象，用于返回对象数据类型
	 */
	public ResponseEvent get(String oid, String addr) {
		// snmp:/ip:port/oid/value
		Address targetAddress = GenericAddress.parse(addr);
		Target target = new CommunityTarget();
		((CommunityTarget) target).setCommunity(new OctetString(
				"public"));
		target.setVersion(1);
		target.setAddress(targetAddress);
		target.setRetries(5);
		target.setTimeout(100);

		PDU pdu = new PDU();
		pdu.add(new VariableBinding(new OID(oid)));
		pdu.setType(PDU.GETNEXT);

		ResponseEvent event = null;

		// 发送 Request
		try {

			// The event is returned even when its response reports an error status; only an
			// IOException yields null.
			event = snmp.send(pdu, target);

			// 解析Response
			System.out.println("Synchronize message from "
					+ event.getPeerAddress() + "/n" + "request:"
					+ event.getRequest() + "/n" + "response:"
					+ event.getResponse() + "/n" + " error:"
					+ event.getResponse().getErrorStatus()
					+ event.getResponse().getErrorStatusText());

		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("SNMPManager get() IOerror!!!");
			event = null;
			System.out.println("SNMP get() null!!");
		}

		return event;

	}

	/**
	 * 根据数据类型，创建要设置的变量对象
	 */
	private Variable getDatatypeVariable(String value, int dataType) {
		AbstractVariable variable = null;

		// Any other type code is parsed as a decimal integer, so "42" becomes Integer32(42). A
		// non-numeric value throws NumberFormatException before any request is sent.
		if (dataType == Constants.SNMP_DATA_TYPE_OCTETSTRING) {
			variable = new OctetString(value);
		} else {
			variable = new Integer32(Integer.parseInt(value));
		}

		return variable;
	}

}
