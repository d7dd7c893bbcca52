/*
 * Builds one static table of ten RPC/encoded operation descriptions and implements each port
 * method by picking its entry by index, packing the arguments in the entry's part order and
 * running it on a fresh Call from BindingStub.createCall. createCall calls back into
 * registerTypeMappings, which sets up DIME attachments and the NodeDocument and array mappings on
 * that Call. Results come back as Object and are coerced to the declared Java type with
 * JavaUtils.convert. Download instead reads its in/out documents from the Call's output
 * parameters.
 */
package gov.zenleza.cdx.axis.v10.client;

import gov.zenleza.cdx.axis.util.BindingStub;
import gov.zenleza.cdx.axis.v10.vo.NodeDocument;
import gov.zenleza.cdx.axis.v10.vo.holders.ArrayofDocHolder;

import java.math.BigInteger;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.utils.JavaUtils;

/**
 * RPC/encoded client of the Network Node v1.0 port. Document content held as a DataHandler is sent
 * as a DIME attachment.
 */
public class NetworkNodeBindingStub extends BindingStub implements
    gov.zenleza.cdx.axis.v10.NetworkNodePortType {

  /** Namespace of the Node v1.0 operations and types. */
  public static final String NAMESPACE = "http://www.ExchangeNetwork.net/schema/v1.0/node.wsdl";

  /**
   * in() and operation() compare these QNames with ==, so the same constant objects must be passed
   * to them. They sit above the static block because static initialisers run in textual order, and
   * constants declared after the block would still be null when it runs.
   */
  public static final QName NODE_DOCUMENT = new QName(NAMESPACE, "NodeDocument");

  public static final QName ARRAY_OF_DOC = new QName(NAMESPACE, "ArrayofDoc");

  public static final QName ARRAY_OF_STRING = new QName(NAMESPACE, "ArrayofString");

  private static final QName STRING = Constants.XSD_STRING;

  /**
   * Indexed by the numbers the port methods pass, from 0 for Authenticate to 9 for GetServices;
   * moving an entry means changing the index its caller uses.
   */
  static OperationDesc[] _operations = new OperationDesc[10];

  static {
    _operations[0] = operation("Authenticate", STRING, new ParameterDesc[] {in("userId", STRING),
        in("credential", STRING), in("authenticationMethod", STRING)});
    _operations[1] = operation("Submit", STRING, new ParameterDesc[] {in("securityToken", STRING),
        in("transactionId", STRING), in("dataflow", STRING), in("documents", ARRAY_OF_DOC)});
    _operations[2] = operation("GetStatus", STRING, new ParameterDesc[] {in("securityToken", STRING),
        in("transactionId", STRING)});
    _operations[3] = operation("Notify", STRING, new ParameterDesc[] {in("securityToken", STRING),
        in("nodeAddress", STRING), in("dataflow", STRING), in("documents", ARRAY_OF_DOC)});
    // Download's documents part is both sent and returned, so it is built as IN and then switched
    // to INOUT; download() reads it back under the same name.
    ParameterDesc documents = in("documents", ARRAY_OF_DOC);
    documents.setMode(ParameterDesc.INOUT);
    _operations[4] = operation("Download", XMLType.AXIS_VOID, new ParameterDesc[] {
        in("securityToken", STRING), in("transactionId", STRING), in("dataflow", STRING), documents});
    _operations[5] = operation("Solicit", STRING, new ParameterDesc[] {in("securityToken", STRING),
        in("returnURL", STRING), in("request", STRING), in("parameters", ARRAY_OF_STRING)});
    _operations[6] = operation("Query", STRING, new ParameterDesc[] {in("securityToken", STRING),
        in("request", STRING), in("rowId", Constants.XSD_INTEGER),
        in("maxRows", Constants.XSD_INTEGER), in("parameters", ARRAY_OF_STRING)});
    _operations[7] = operation("Execute", STRING, new ParameterDesc[] {in("securityToken", STRING),
        in("request", STRING), in("parameters", ARRAY_OF_STRING)});
    _operations[8] = operation("NodePing", STRING, new ParameterDesc[] {in("hello", STRING)});
    _operations[9] = operation("GetServices", ARRAY_OF_STRING, new ParameterDesc[] {
        in("securityToken", STRING), in("serviceType", STRING)});
  }

  /**
   * Picks the Java class from the XML type: ARRAY_OF_DOC gives NodeDocument[], ARRAY_OF_STRING
   * gives String[], XSD_INTEGER gives BigInteger, and any other type, such as XSD_STRING, falls
   * back to String. Part names get the empty namespace.
   */
  private static ParameterDesc in(String name, QName type) {
    Class cls = String.class;
    if (type == ARRAY_OF_DOC) {
      cls = NodeDocument[].class;
    } else if (type == ARRAY_OF_STRING) {
      cls = String[].class;
    } else if (type == Constants.XSD_INTEGER) {
      cls = BigInteger.class;
    }
    return new ParameterDesc(new QName("", name), ParameterDesc.IN, type, cls, false, false);
  }

  /**
   * The return class is set only for STRING and ARRAY_OF_STRING. A void return, used only by
   * Download, gets neither a class nor the return element name.
   */
  private static OperationDesc operation(String name, QName returnType, ParameterDesc[] params) {
    OperationDesc oper = new OperationDesc();
    oper.setName(name);
    for (int i = 0; i < params.length; i++) {
      oper.addParameter(params[i]);
    }
    oper.setReturnType(returnType);
    if (returnType == STRING) {
      oper.setReturnClass(String.class);
    } else if (returnType == ARRAY_OF_STRING) {
      oper.setReturnClass(String[].class);
    }
    if (returnType != XMLType.AXIS_VOID) {
      oper.setReturnQName(new QName("", "return"));
    }
    oper.setStyle(Style.RPC);
    oper.setUse(Use.ENCODED);
    return oper;
  }

  /**
   * The namespace handed to BindingStub qualifies each operation name sent on the wire.
   */
  public NetworkNodeBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service)
      throws org.apache.axis.AxisFault {
    super(endpointURL, service, NAMESPACE);
  }

  /**
   * Runs from createCall for every new Call, so every operation of this stub uses DIME, even those
   * without documents. NodeDocument is serialised as a bean through its getters and setters, and
   * the two array types as SOAP-encoded arrays.
   */
  protected void registerTypeMappings(Call _call) {
    _call.setProperty(Call.ATTACHMENT_ENCAPSULATION_FORMAT,
        Call.ATTACHMENT_ENCAPSULATION_FORMAT_DIME);
    _call.registerTypeMapping(NodeDocument.class, NODE_DOCUMENT, BeanSerializerFactory.class,
        BeanDeserializerFactory.class, false);
    _call.registerTypeMapping(NodeDocument[].class, ARRAY_OF_DOC, ArraySerializerFactory.class,
        ArrayDeserializerFactory.class, false);
    _call.registerTypeMapping(String[].class, ARRAY_OF_STRING, ArraySerializerFactory.class,
        ArrayDeserializerFactory.class, false);
  }

  /**
   * Each operation gets a fresh Call. The base invoke rethrows a RemoteException that comes back
   * in place of a result.
   */
  private Object invoke(int index, Object[] args) throws java.rmi.RemoteException {
    return invoke(createCall(), _operations[index], args);
  }

  /**
   * The result arrives as Object; JavaUtils.convert coerces it to String before the cast.
   */
  private String invokeString(int index, Object[] args) throws java.rmi.RemoteException {
    return (String) JavaUtils.convert(invoke(index, args), String.class);
  }

  public String authenticate(String userId, String credential, String authenticationMethod)
      throws java.rmi.RemoteException {
    // Arguments follow the part order of the table entry, so index 0 (Authenticate) takes userId,
    // credential and authenticationMethod.
    return invokeString(0, new Object[] {userId, credential, authenticationMethod});
  }

  public String submit(String securityToken, String transactionId, String dataflow,
      NodeDocument[] documents) throws java.rmi.RemoteException {
    return invokeString(1, new Object[] {securityToken, transactionId, dataflow, documents});
  }

  public String getStatus(String securityToken, String transactionId)
      throws java.rmi.RemoteException {
    return invokeString(2, new Object[] {securityToken, transactionId});
  }

  public String notify(String securityToken, String nodeAddress, String dataflow,
      NodeDocument[] documents) throws java.rmi.RemoteException {
    return invokeString(3, new Object[] {securityToken, nodeAddress, dataflow, documents});
  }

  public void download(String securityToken, String transactionId, String dataflow,
      ArrayofDocHolder documents) throws java.rmi.RemoteException {
    // Creates the Call here rather than going through invoke(int, ...), because the returned
    // documents are on this Call's output parameters and not in the void result.
    Call _call = createCall();
    invoke(_call, _operations[4],
        new Object[] {securityToken, transactionId, dataflow, documents.value});
    // The key must match the unqualified part name given in the static block. The value found is
    // converted to NodeDocument[] and replaces what the holder sent.
    Object value = _call.getOutputParams().get(new QName("", "documents"));
    documents.value = (NodeDocument[]) JavaUtils.convert(value, NodeDocument[].class);
  }

  public String solicit(String securityToken, String returnURL, String request,
      String[] parameters) throws java.rmi.RemoteException {
    return invokeString(5, new Object[] {securityToken, returnURL, request, parameters});
  }

  public String query(String securityToken, String request, BigInteger rowId, BigInteger maxRows,
      String[] parameters) throws java.rmi.RemoteException {
    // rowId and maxRows go as xsd:integer, matching the BigInteger class that in() chose for them.
    return invokeString(6, new Object[] {securityToken, request, rowId, maxRows, parameters});
  }

  public String execute(String securityToken, String request, String[] parameters)
      throws java.rmi.RemoteException {
    return invokeString(7, new Object[] {securityToken, request, parameters});
  }

  public String nodePing(String hello) throws java.rmi.RemoteException {
    return invokeString(8, new Object[] {hello});
  }

  public String[] getServices(String securityToken, String serviceType)
      throws java.rmi.RemoteException {
    // GetServices is the only operation that returns an array, so it converts to String[] instead
    // of using invokeString.
    return (String[]) JavaUtils.convert(invoke(9, new Object[] {securityToken, serviceType}),
        String[].class);
  }
}
