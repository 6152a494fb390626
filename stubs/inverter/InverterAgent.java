/*
 * Stand-in for the solar inverter, which is a device and can't be had here: a plain SNMP v2c
 * agent (community "public") built on snmp4j. It keeps the values under
 * .1.3.6.1.4.1.21111.1.2, each at its scalar instance <OID>.0, and answers GET, GETNEXT and SET
 * with the few rules that the app relies on: the standby command with the grid source state, and
 * the hour, day and month energy queries answered from its own records.
 *
 * Values come from a properties file for a run by hand (stubs/inverter.properties), or from a
 * test's own calls. Start it with: mvn test-compile exec:java
 */
package inverter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class InverterAgent implements CommandResponder {
	public static final String BASE = "1.3.6.1.4.1.21111.1.2.";
	private static final String STANDBY = "11.3";
	private static final String GRID_SOURCE = "4.1";
	/** Energy query nodes: period written, query id, answer, and the period's date pattern. */
	private static final String[][] QUERIES = {
			{ "7.2", "7.10", "7.3", "yyyyMMddHH" },
			{ "7.4", "7.11", "7.5", "yyyyMMdd" },
			{ "7.6", "7.12", "7.7", "yyyyMM" } };

	private final TreeMap<OID, Variable> values = new TreeMap<OID, Variable>();
	private final Map<String, Long> energy = new HashMap<String, Long>();
	private final String address;
	private Variable gridSourceBeforeStandby;
	private int queryId;
	private Snmp snmp;

	/** @param address where to listen, such as 127.0.0.1/161 */
	public InverterAgent(String address) {
		this.address = address;
	}

	public void start() throws IOException {
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress(address));
		snmp = new Snmp(transport);
		snmp.addCommandResponder(this);
		transport.listen();
	}

	public void stop() throws IOException {
		snmp.close();
	}

	/** Stores an integer at the node below BASE, e.g. set("3.4", 800). */
	public synchronized void set(String node, int value) {
		values.put(instance(node), new Integer32(value));
	}

	/** Stores text at the node below BASE. */
	public synchronized void set(String node, String text) {
		values.put(instance(node), new OctetString(text));
	}

	/** The value held at the node below BASE, or null. */
	public synchronized Variable get(String node) {
		return values.get(instance(node));
	}

	/** Records the energy of a period: yyyyMMddHH, yyyyMMdd or yyyyMM. */
	public synchronized void setEnergy(String period, long wattHours) {
		energy.put(period, wattHours);
	}

	/**
	 * Loads a properties file: a key "energy.<period>" records energy, any other key is a node
	 * below BASE. A value in double quotes is text, any other an integer.
	 */
	public synchronized void load(InputStream in) throws IOException {
		Properties p = new Properties();
		p.load(in);
		for (String key : p.stringPropertyNames()) {
			String value = p.getProperty(key).trim();
			if (key.startsWith("energy.")) {
				setEnergy(key.substring("energy.".length()), Long.parseLong(value));
			} else if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
				set(key, value.substring(1, value.length() - 1));
			} else {
				set(key, Integer.parseInt(value));
			}
		}
	}

	private static OID instance(String node) {
		return new OID(BASE + node + ".0");
	}

	@Override
	public synchronized void processPdu(CommandResponderEvent event) {
		PDU request = event.getPDU();
		if (request == null || !"public".equals(new String(event.getSecurityName()))) {
			return;
		}
		PDU response = new PDU();
		response.setType(PDU.RESPONSE);
		response.setRequestID(request.getRequestID());
		for (int i = 0; i < request.size(); i++) {
			VariableBinding vb = request.get(i);
			if (request.getType() == PDU.GET) {
				Variable v = values.get(vb.getOid());
				response.add(new VariableBinding(vb.getOid(), v != null ? v : Null.noSuchObject));
			} else if (request.getType() == PDU.GETNEXT) {
				OID next = values.higherKey(vb.getOid());
				response.add(next != null ? new VariableBinding(next, values.get(next))
						: new VariableBinding(vb.getOid(), Null.endOfMibView));
			} else if (request.getType() == PDU.SET) {
				response.add(vb);
				int status = write(vb.getOid(), vb.getVariable());
				if (status != PDU.noError && response.getErrorStatus() == PDU.noError) {
					response.setErrorStatus(status);
					response.setErrorIndex(i + 1);
				}
			} else {
				return;
			}
		}
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
					event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(),
					response, event.getMaxSizeResponsePDU(), event.getStateReference(),
					new StatusInformation());
			event.setProcessed(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Applies one SET and returns its SNMP error status. */
	private int write(OID oid, Variable value) {
		for (String[] q : QUERIES) {
			if (oid.equals(instance(q[0]))) {
				return query(q, value.toString());
			}
		}
		if (oid.equals(instance(STANDBY))) {
			if (value.toInt() == 1 && gridSourceBeforeStandby == null) {
				gridSourceBeforeStandby = values.get(instance(GRID_SOURCE));
				values.put(instance(GRID_SOURCE), new Integer32(2));
			} else if (value.toInt() == 0 && gridSourceBeforeStandby != null) {
				values.put(instance(GRID_SOURCE), gridSourceBeforeStandby);
				gridSourceBeforeStandby = null;
			}
		}
		values.put(oid, value);
		return PDU.noError;
	}

	/** A period starts a new query answered from the records; the all-f clear value is taken. */
	private int query(String[] q, String period) {
		String pattern = q[3];
		if (period.matches("f{" + pattern.length() + "}")) {
			values.put(instance(q[0]), new OctetString(period));
			return PDU.noError;
		}
		if (period.length() != pattern.length() || !period.matches("\\d+")) {
			return PDU.badValue;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			format.parse(period);
		} catch (ParseException e) {
			return PDU.badValue;
		}
		queryId++;
		Long wattHours = energy.get(period);
		values.put(instance(q[0]), new OctetString(period));
		values.put(instance(q[1]), new Integer32(queryId));
		values.put(instance(q[2]), new OctetString(
				String.format("%04X_%X", queryId, wattHours != null ? wattHours : 0L)));
		return PDU.noError;
	}

	public static void main(String[] args) throws Exception {
		InverterAgent agent = new InverterAgent(args.length > 1 ? args[1] : "127.0.0.1/161");
		if (args.length > 0) {
			InputStream in = new FileInputStream(args[0]);
			try {
				agent.load(in);
			} finally {
				in.close();
			}
		}
		agent.start();
		System.out.println("Inverter stand-in listening on " + agent.address);
		Thread.currentThread().join();
	}
}
