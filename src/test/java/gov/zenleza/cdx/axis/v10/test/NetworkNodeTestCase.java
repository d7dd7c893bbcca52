/*
 * Drives a remote network-node web service through a JAX-RPC binding from NetworkNodeLocator, with
 * one public method per scenario for authenticate, submit, notify, getStatus, download, solicit,
 * query, execute, nodePing and getServices. Each method gets a fresh binding, prints any linked
 * cause of a ServiceException and rethrows it unchecked, and wraps a RemoteException from the call
 * the same way. Static fields carry results from one call to the next. The authenticate methods
 * store the token that most later calls send, and the submit and notify methods store transaction
 * ids that the getStatus and download methods read, so authentication must come first and a submit
 * must come before status or download of that transaction. One download overload writes the
 * returned documents to files through saveDocs, which places each file name inside the working
 * directory with resolveInWorkingDir.
 */
package gov.zenleza.cdx.axis.v10.test;

import gov.zenleza.cdx.axis.v10.NetworkNodePortType;
import gov.zenleza.cdx.axis.v10.client.NetworkNodeLocator;
import gov.zenleza.cdx.axis.v10.vo.NodeDocument;
import gov.zenleza.cdx.axis.v10.vo.holders.ArrayofDocHolder;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.commons.util.DebugManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.rmi.RemoteException;

import javax.activation.DataHandler;
import javax.xml.rpc.ServiceException;

public class NetworkNodeTestCase {
	

    /**
     * Logger shared by all instances; only the Nebraska query method uses it, to print the token
     * at debug level.
     */
    protected static LogInterface log = LogFactory.getLog(NetworkNodeTestCase.class.getName());
    
    /**
     * Session token, set by both authenticate methods and sent as the first argument of most later
     * calls; it starts empty, so any call made before authentication sends an empty token.
     */
    private static String token = "";
    /**
     * Transaction id from the most recent of the four submit methods; the submit getStatus method
     * and all three download methods read it, and it stays empty if no submit has run.
     */
    private static String submitTrID = "";
    /**
     * Transaction id from the most recent notify call, set by testNotifyFromFRS and
     * test4NetworkNodePortTypeNotify and read by testNotifyNetworkNodePortTypeGetStatus.
     */
    private static String notifyTrID = "";
    private static String invalidTrID = "";
    private static String solicitTrID = "";
    private static NodeDocument [] myDocs = null;
    String authToken = null;
    String clientHost = "203.0.113.154";
   
    /**
     * Credentials and method name that test1NetworkNodePortTypeAuth sends to authenticate; the
     * invalid-login method reuses the password and method with a different user.
     */
    String userId = "cdx";
    
    String password = "<password>";
    String authMethod = "password";

	/**
	 * Obtains a binding, sends userId, password and authMethod to authenticate, and keeps the
	 * returned string in token for every later call that needs it; the password is masked as ****
	 * in the printed line.
	 */
	public void test1NetworkNodePortTypeAuth() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			// Prints the linked cause first, when present, so its stack trace reaches the console,
			// then rethrows unchecked; without a binding the method cannot go on.
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }

		// build input parameters
		try {
             String value = null;
        		 
			System.out.println("userid: " + userId);
			value = binding.authenticate(userId, password, authMethod);
    	   
			// The token is printed in full, but the password is printed only as ****.
			System.out.println("Authorization successful for (" + userId + ",****) " + "AuthoToken:" + value );
			token = value;
    		
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}

	/**
	 * Same as the valid authentication but with a user name that should not exist; if the service
	 * still answers, the reply overwrites token and every later call sends it. The logged line
	 * shows userId, not the name that was actually sent.
	 */
	public void test1NetworkNodePortTypeAuthInvalidLogin() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }

		// build input parameters
		try {
             String value = null;
        		 
			value = binding.authenticate("Nonexistent user", password, authMethod);
    	   
			DebugManager.logMessage("Authorization successful for (" + userId + ",****) " + "AuthoToken:" + value );
			token = value;
    		
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}

	/**
	 * Submits three documents to service "TEST" with an empty target id: text content through a
	 * DataHandler, UTF-8 bytes, and a document with no content at all. The returned id replaces
	 * submitTrID.
	 */
	public void test2NetworkNodePortTypeSubmit() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }

		// build input parameters
		try {
             String value = null;
        	
			NodeDocument[] docs = new NodeDocument[3];
			NodeDocument doc1 = new NodeDocument();
			doc1.setName("Den1");
			doc1.setType("XML");
			
			doc1.setContent(new DataHandler("Hello" , "text/plain"));

			docs[0] = doc1;
			
			NodeDocument doc2 = new NodeDocument();
			doc2.setName("Den2");
			doc2.setType("BIN");
			
			// Every Java platform must support UTF-8, so this catch exists only because getBytes
			// declares the checked exception.
			try { doc2.setContent("Hello den2".getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) { 
				e.printStackTrace();
			}
			
			docs[1] = doc2;
			

			NodeDocument doc3 = new NodeDocument();
			doc3.setName("Den3");
			doc3.setType("FLAT");
	
			docs[2] = doc3;

			// Sets a JVM-wide system property before the call; it stays set after the method
			// returns and is seen by all later code in the same JVM.
			System.setProperty("isSUBMIT2", "false");
			value = binding.submit(token, "" , "TEST", docs);
			
			DebugManager.logMessage("Transaction out of Submit: "+ value );
			submitTrID = value;
    		
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}

	/**
	 * Overload that submits caller-supplied documents to service "FRS" with a null target id.
	 * Before sending, each non-null document gets its own content back through putContent; null
	 * entries and a null array are passed on unchanged.
	 */
	public void test2NetworkNodePortTypeSubmit(NodeDocument[] docs) {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }

		// build input parameters
		try {
             String value = null;

			if (docs != null) {
				NodeDocument doc=null;
				for(int i=0;i<docs.length;i++) {
					doc = docs[i];
					if(doc!=null) {
						// Stores the document's own bytes again through putContent with the
						// mode ATTACHMENT before sending.
						doc.putContent(doc.obtainContentBytes(),NodeDocument.ATTACHMENT); 
					}	
					// Stores the same reference back, so the array keeps its original objects and
					// null slots stay null.
					docs[i] = doc;
				}
			}
			
			System.setProperty("isSUBMIT2", "false");
			String targetId=null;
			String serviceName="FRS";
			value = binding.submit(token, targetId , serviceName, docs);
			
			System.out.println("Transaction out of Submit: "+ value );
    		submitTrID = value;
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}

	/**
	 * Sends one XML status document with text content to notify, using a fixed node identifier
	 * string and service "FRS_NOTIFY"; the returned id replaces notifyTrID.
	 */
	public void testNotifyFromFRS() {
	  
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }

		// build input parameters
		try {
            String value = null;
        	
			NodeDocument[] docs = new NodeDocument[1];
			NodeDocument doc1 = new NodeDocument();
			doc1.setName("FRS Status Report");
			doc1.setType("XML");
			doc1.setContent(new DataHandler("ooooofailedToProcessDocument" , "text/plain"));
			docs[0] = doc1;
			
			value = binding.notify(token, "8ddb0adc-dbe9-4426-8990-2f0652ae57c1", "FRS_NOTIFY", docs);
			notifyTrID = value;
			System.out.println("Transaction Out Of notify: "+ value );
    		
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}
	
	/**
	 * Submits a single text document with target "ARTY" and service "FRS_SUBMIT", overwriting
	 * submitTrID like the other submit methods.
	 */
	public void testSubmitFromDataFlow() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }

		// build input parameters
		try {
             String value = null;
        	
			NodeDocument[] docs = new NodeDocument[1];
			NodeDocument doc1 = new NodeDocument();
			doc1.setName("Den1");
			doc1.setType("XML");
			
			doc1.setContent(new DataHandler("Hello Den1" , "text/plain"));

			docs[0] = doc1;
			

			System.setProperty("isSUBMIT2", "false");
			value = binding.submit(token, "ARTY" , "FRS_SUBMIT", docs);
			
			DebugManager.logMessage("Transaction out of Submit: "+ value );
			submitTrID = value;
    		
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}


	/**
	 * Submits with the literal token "BOGUS" instead of the stored token; if the service still
	 * returns an id, it overwrites submitTrID and changes what the later getStatus and download
	 * calls ask for.
	 */
	public void testInvalidAuthNetworkNodePortTypeSubmit() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }

		// build input parameters
		try {
             String value = null;
        	
			NodeDocument[] docs = new NodeDocument[1];
			NodeDocument doc1 = new NodeDocument();
			doc1.setName("Den1");
			doc1.setType("XML");
			
			doc1.setContent(new DataHandler("Hello Den1" , "text/plain"));

			docs[0] = doc1;
			

			System.setProperty("isSUBMIT2", "false");
			value = binding.submit("BOGUS", "1234" , "TEST", docs);
			
			DebugManager.logMessage("Transaction out of Submit: "+ value );
			submitTrID = value;
    		
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}

	/**
	 * Asks for the status of submitTrID with the stored token; run before any submit, it sends an
	 * empty transaction id.
	 */
	public void testSubmitNetworkNodePortTypeGetStatus() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }

		// build input parameters
		try {
             String value = null;
			value = binding.getStatus(token, submitTrID);
			System.out.println("Status of transaction: " + value);
    		
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}

	/**
	 * Asks for the status of notifyTrID, so a notify method has to run first for a real id to be
	 * sent.
	 */
	public void testNotifyNetworkNodePortTypeGetStatus() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }

		// build input parameters
		try {
             String value = null;
        		 
			value = binding.getStatus(token, notifyTrID);
			DebugManager.logMessage("Status of notify transaction: " + value);
    		
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}

	/**
	 * Asks for the status of a transaction id that no submit or notify produced.
	 */
	public void testInvalidNetworkNodePortTypeGetStatus() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }

		// build input parameters
		try {
             String value = null;
        		 
			value = binding.getStatus(token, "broken transaction");
			DebugManager.logMessage("Status of bogus transaction: " + value);
    		
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}


    
    /**
     * Sends one XML document with no content to notify with node address "nodeAddress" and service
     * "TEST", storing the reply in notifyTrID.
     */
    public void test4NetworkNodePortTypeNotify() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }

		// build input parameters
		try {
             String value = null;
        	
			NodeDocument[] docs = new NodeDocument[1];
			NodeDocument doc1 = new NodeDocument();
			doc1.setName("Den1");
			doc1.setType("XML");
			docs[0] = doc1;
			
			value = binding.notify(token, "nodeAddress", "TEST", docs);
			notifyTrID = value;
			System.out.println("Transaction Out Of notify: "+ value );
    		
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}

	/**
	 * Downloads submitTrID from service "TEST" into an empty holder; the service fills
	 * holder.value and each returned document's name, type, content and hash code are logged.
	 */
	public void testNetworkNodePortTypeDownloadNoDocuments() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }

		// build input parameters
		try {

    		// The holder starts with no value and so sends no documents; the array is read from
    		// holder.value after the call.
    		ArrayofDocHolder docsHolder = new ArrayofDocHolder();
    		 
			binding.download(token,submitTrID, "TEST", docsHolder);

			NodeDocument [] docsOut = docsHolder.value;
			NodeDocument docOut = null;
			if (docsOut != null){
				for(int i=0;i<docsOut.length;i++) {
					docOut = docsOut[i];
					DebugManager.logMessage(" doc#"+ i);
					DebugManager.logMessage(" docName:"+ docOut.getName());
					DebugManager.logMessage(" docType:"+ docOut.getType());
					// A failure from getContent or hashCode on one document is swallowed so the
					// loop still logs the documents that follow.
					try{
						DebugManager.logMessage(" docBinary:"+ docOut.getContent());
						DebugManager.logMessage(" HashCode:"+ docOut.hashCode());
					} catch (Exception e) {}
				}	
			}
			
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}



	/**
	 * Same download as the no-documents scenario, but the holder is filled first with three
	 * documents. After the call the method reads back whatever the service left in holder.value.
	 */
	public void test5NetworkNodePortTypeDownload() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }

		// build input parameters
		try {
    		
	        NodeDocument docs []; 
    	
			docs = new NodeDocument[3];
			NodeDocument doc1 = new NodeDocument();
			doc1.setName("Den1");
			doc1.setType("XML");
			
			doc1.setContent(new DataHandler("Hello" , "text/plain"));

			docs[0] = doc1;
			
			NodeDocument doc2 = new NodeDocument();
			doc2.setName("Den2");
			doc2.setType("BIN");
			
			try { doc2.setContent("Hello den2".getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) { 
				e.printStackTrace();
			}
			
			docs[1] = doc2;
			

			NodeDocument doc3 = new NodeDocument();
			doc3.setName("Den3");
			doc3.setType("FLAT");

			
			// Unlike the UTF-8 bytes of doc2, these bytes use the platform default charset.
			doc3.setContent("Hello Den3".getBytes());
	
			docs[2] = doc3;
    		
	        ArrayofDocHolder Holder = new ArrayofDocHolder(docs);
    		
			binding.download(token, submitTrID, "TEST", Holder);

			NodeDocument [] docsOut = Holder.value;
			NodeDocument docOut = null;
			if (docsOut != null){
				for(int i=0;i<docsOut.length;i++) {
					docOut = docsOut[i];
					DebugManager.logMessage(" doc#"+ i);
					DebugManager.logMessage(" docName:"+ docOut.getName());
					DebugManager.logMessage(" docType:"+ docOut.getType());
					try{
						DebugManager.logMessage(" docBinary:"+ docOut.getContent());
						DebugManager.logMessage(" HashCode:"+ docOut.hashCode());
					} catch (Exception e) {}
				}	
			}
			
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}

	/**
	 * Overload that downloads submitTrID from service "FRS" with caller-supplied documents in the
	 * holder, writes the returned documents to files, then logs them the same way as the other
	 * downloads.
	 */
	public void test5NetworkNodePortTypeDownload(NodeDocument[] docs) {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }
		
		// build input parameters
		try {
    		
	        ArrayofDocHolder Holder = new ArrayofDocHolder(docs);
    		
			binding.download(token, submitTrID, "FRS", Holder);

			NodeDocument [] docsOut = Holder.value;
			// saveDocs runs before the log loop and handles a null array by printing a message.
			saveDocs(docsOut);
			
			NodeDocument docOut = null;
			if (docsOut != null){
				for(int i=0;i<docsOut.length;i++) {
					docOut = docsOut[i];
					DebugManager.logMessage(" doc#"+ i);
					DebugManager.logMessage(" docName:"+ docOut.getName());
					DebugManager.logMessage(" docType:"+ docOut.getType());
					try{
						DebugManager.logMessage(" docBinary:"+ docOut.getContent());
						DebugManager.logMessage(" HashCode:"+ docOut.hashCode());
					} catch (Exception e) {}
				}	
			}
			
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}
	
  
	/**
	 * Calls solicit with the stored token, a null second argument, the request
	 * "GetFacilityByChangeDate" and two string parameters, keeping the returned id in solicitTrID.
	 */
	public void test6NetworkNodePortTypeSolicit() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }

		// build input parameters
		try {
                 
			String value = null;
			String args[] = {"2004-09-14","NC"};
			value = binding.solicit (token, null , "GetFacilityByChangeDate", args);
			solicitTrID = value;
			System.out.println("transaction Id for solicit :" + value );
			
		}  catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}

	
	/**
	 * Runs the query "GetFacilityByName" with two parameters and 0 and 200 as its numeric
	 * arguments; the returned string is assigned but not otherwise read.
	 */
	public void test6NetworkNodePortTypeQuery() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }
		
		// build input parameters
		try {
                 
			String value = null;
			String args[] = {"NE","stapleton"};
			value = binding.query (token, "GetFacilityByName",new BigInteger("0"), new BigInteger("200"), args);
			
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}

	/**
	 * Catches Exception, not just RemoteException, so runtime failures are also rethrown, still
	 * under the "Remote Exception caught" message.
	 */
	public void test6NetworkNodePortTypeQueryNebraska() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }
		
		// build input parameters
		try {
                 
			String value = null;
			String args[] = {"All%"};

			// Logs the token at debug level so the token actually sent can be checked.
			log.debug("Our token:"+token);
			value = binding.query (token, "GetFacilityByNameOrID",new BigInteger("0"), new BigInteger("0"), args);
            
		} catch (Exception re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}

	
	/**
	 * Queries with the literal token "Bad Token", an empty request name and an empty parameter
	 * array.
	 */
	public void test6NetworkNodePortTypeQueryInvalidToken() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }
		
		// build input parameters
		try {
                 
			String value = null;
		
			value = binding.query ("Bad Token", "",new BigInteger("0"), new BigInteger("0"), new String[]{});
			
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}

	
	/**
	 * Sends a statement text to execute with the stored token and no parameters, then logs the
	 * reply.
	 */
	public void test7NetworkNodePortTypeSQLExecute() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }
		
		// build input parameters
		try {
                 
			String value = null;
		
			value = binding.execute ( token, "This is a wrong SQL", new String[]{} );
			DebugManager.logMessage(value);
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}
	
	/**
	 * Same execute call as the previous method, but with the literal token "Bad Token".
	 */
	public void test7NetworkNodePortTypeSQLExecuteInvalidToken() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }
		
		// build input parameters
		try {
                 
			String value = null;
		
			value = binding.execute ( "Bad Token", "This is a wrong SQL", new String[]{} );
			
			DebugManager.logMessage(value);
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}

	/**
	 * Pings the node with an empty string argument, which needs no token, and logs the reply.
	 */
	public void test8NetworkNodePortTypeNodePing() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }
		
		// build input parameters
		try {
                 
			String value = null;

		
			value = binding.nodePing(""); 
			DebugManager.logMessage(value);
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}
	
	/**
	 * Asks for services in the category "Streams" and logs each returned name; a null reply skips
	 * the loop.
	 */
	public void test9NetworkNodePortTypeGetServices() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }
		
		// build input parameters
		try {
			String[] value = null;
			value = binding.getServices(token,"Streams");
			if(value!=null)
			for(int i = 0; i< value.length; i++) {
				DebugManager.logMessage(value[i]);
			}	
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}
	
	/**
	 * Asks for "SQLQuery" services with the literal token "BadToken" and logs each returned entry.
	 */
	public void test9NetworkNodePortTypeGetServicesInvalidAuthToken() {
        NetworkNodePortType binding;
        try {
            binding = new NetworkNodeLocator().getNetworkNodePortType();
        }
        catch (ServiceException jre) {
			if(jre.getLinkedCause()!=null)
				jre.getLinkedCause().printStackTrace();
		    throw new RuntimeException("JAX-RPC ServiceException caught: " + jre);
		    	
        }
		
		// build input parameters
		try {
                 
			String[] value = null;
			value = binding.getServices("BadToken","SQLQuery");
			for(int i = 0; i< value.length; i++) {
				DebugManager.logMessage(value[i]);
			}	
		} catch (RemoteException re) {
			throw new RuntimeException("Remote Exception caught: " + re);
		}
	}
	
	
	
	/**
	 * Writes each document's bytes to its own file in the working directory. Errors are handled
	 * per document: an exception is printed and the loop moves on to the next document.
	 */
	private void saveDocs(NodeDocument [] docs){

		System.out.println(" ***** Save Documents: ");

		java.io.FileOutputStream out = null;
		String fileName = "";
		if (docs != null){
			NodeDocument doc;
			
			for(int i=0;i<docs.length;i++) {
				doc = docs[i];
				System.out.println(" ***** Doc #: "+i);

				// The name joins the document name, the time in milliseconds and the type; for
				// example, name "Den1", type "XML" and time 1000 give "Den1_1000_XML". Two
				// documents with the same name and type written in the same millisecond get one
				// file name, and the later write replaces the earlier one.
				fileName = doc.getName() + "_" + System.currentTimeMillis() +"_"+ doc.getType();
				System.out.println(" ***** FileName: "+fileName);
				try {
					// The name includes the document's own name, so it goes through
					// resolveInWorkingDir, which throws IOException if the name would reach
					// outside the working directory; that exception is printed by the catch below.
					out = new FileOutputStream(resolveInWorkingDir(fileName));
					out.write(doc.obtainContentBytes());
				} catch(Exception e){e.printStackTrace();
				} finally {
					// Closing happens in finally so the stream is released even when the write
					// fails; a failure on close is ignored.
					try { if (out != null) out.close(); } catch (IOException e) {}
				}
			 }
		} else {
			System.out.println ("### Array of cdxDocuments is NULL");
		}
	}

	/**
	 * Canonicalizes the working directory and the joined path, which resolves ".." and symbolic
	 * links, then requires the result to lie under the directory. For example, with base /work,
	 * the name "../x" becomes /x, which lacks the prefix "/work/", so an IOException is thrown.
	 */
	private static File resolveInWorkingDir(String fileName) throws IOException {
		File base = new File(".").getCanonicalFile();
		File target = new File(base, fileName).getCanonicalFile();
		// Appending the separator stops a sibling such as /workother from matching base /work; a
		// root base like "/" already ends with one, so nothing is added.
		String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
		if (!target.getPath().startsWith(prefix)) {
			throw new IOException("File name outside working directory: " + fileName);
		}
		return target;
	}

}
