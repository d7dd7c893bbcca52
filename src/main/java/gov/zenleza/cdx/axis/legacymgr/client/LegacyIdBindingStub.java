/*
 * Client stub for the legacy id service. The base class receives the endpoint, service and
 * namespace, and registerTypeMappings tells each Call how to write a PasswordType. getLegacyId
 * hands three named, typed parts to the inherited invoke and casts the reply to String.
 */
package gov.zenleza.cdx.axis.legacymgr.client;

import gov.zenleza.cdx.axis.legacymgr.LegacyIdPortType;
import gov.zenleza.cdx.axis.legacymgr.vo.PasswordType;
import gov.zenleza.cdx.axis.util.BindingStub;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.SimpleDeserializerFactory;
import org.apache.axis.encoding.ser.SimpleSerializerFactory;

/**
 * RPC/encoded binding of the legacyId port type.
 */
public class LegacyIdBindingStub extends BindingStub implements LegacyIdPortType {

	public static final String NAMESPACE = "http://neien.org/schema/legacyId.wsdl";

	private static final QName STRING = Constants.XSD_STRING;
	/**
	 * Qualified by the service namespace, unlike STRING, which is a built-in XML Schema type.
	 */
	private static final QName PASSWORD = new QName(NAMESPACE, "PasswordType");

	public LegacyIdBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
		super(endpointURL, service, NAMESPACE);
	}

	protected void registerTypeMappings(Call _call) {
		_call.registerTypeMapping(PasswordType.class, PASSWORD, SimpleSerializerFactory.class, SimpleDeserializerFactory.class, false);
	}

	public String getLegacyId(String adminAccountId, PasswordType adminPassword, String emailAddress)
			throws RemoteException {
		// Rows give part name, XML type and value in the order the operation expects; a null reply
		// comes back as null through the cast.
		return (String) invoke("getLegacyId", new Object[][] {
				{"adminAccountId", STRING, adminAccountId}, {"adminPassword", PASSWORD, adminPassword},
				{"emailAddress", STRING, emailAddress}}, STRING, String.class);
	}
}
