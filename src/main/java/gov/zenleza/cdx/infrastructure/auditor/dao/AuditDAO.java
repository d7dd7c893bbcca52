/*
 * Reads and writes rows of the CDX_AUDIT_EVENTS table through JDBC, each row being one audit event
 * mapped to and from an AuditVO. Each database method takes its own connection from BaseDAO,
 * closes its statement and result set in finally and hands the connection back with
 * BaseDAO.closeConnection, so calls share nothing beyond the static SQL text and logger. The three
 * genericSearchByAuditFields overloads form a chain: dataflow names, then document IDs, are turned
 * into transaction IDs and merged into the audit ID criterion before the seven-argument form
 * builds and runs a dynamic query. Query results are converted row by row by readRow, which
 * reverses the column mapping used by insertAuditInfo. Failures are logged and rethrown as CDX
 * exceptions, SQL errors usually with RUNTIME_SQL_ERROR and other unexpected ones with
 * RUNTIME_ERROR.
 */
package gov.zenleza.cdx.infrastructure.auditor.dao;

import gov.zenleza.cdx.commons.basedao.dao.BaseDAO;
import gov.zenleza.cdx.commons.exception.CDXDAOException;
import gov.zenleza.cdx.commons.exception.CDXDBRestoredException;
import gov.zenleza.cdx.commons.exception.CDXErrorCode;
import gov.zenleza.cdx.commons.exception.CDXException;
import gov.zenleza.cdx.commons.exception.CDXServerException;
import gov.zenleza.cdx.commons.exception.CDXValidationException;
import gov.zenleza.cdx.commons.log.LogFactory;
import gov.zenleza.cdx.commons.log.LogInterface;
import gov.zenleza.cdx.infrastructure.dataflow.DataflowTypeManager;
import gov.zenleza.cdx.infrastructure.document.dao.DocumentDAO;
import gov.zenleza.cdx.model.auditor.ActionStatus;
import gov.zenleza.cdx.model.auditor.AuditAction;
import gov.zenleza.cdx.model.auditor.AuditActor;
import gov.zenleza.cdx.model.auditor.AuditVO;
import gov.zenleza.cdx.model.dataflow.DataflowTypeVO;
import gov.zenleza.cdx.model.transaction.TransactionVO;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * All members are static, so the class carries no per-instance state.
 */
public class AuditDAO 
{
  protected static LogInterface log = LogFactory.getLog(AuditDAO.class.getName());
    
    // -----------------------------------------------------
    // database column name constants
      // -----------------------------------------------------
    public static final String TABLE_NAME               = "CDX_AUDIT_EVENTS";
    public static final String FIELD_AUDIT_ID           = "AUDIT_ID";
    /**
     * Same column as FIELD_VALUE_OBJECT_ID: insertAuditInfo writes the actor VO ID there, readRow
     * reads it back through this name, and the userIDs search criterion matches against it.
     */
    public static final String FIELD_USER_ID            = "VALUE_OBJECT_ID";
    public static final String FIELD_CLIENT_IP_TX       = "CLIENT_IP_TX";
    public static final String FIELD_PROCESS_ID         = "PROCESS_ID";
    public static final String FIELD_PROCESS_STEP_ID    = "PROCESS_STEP_ID";
    public static final String FIELD_ACTOR_NAME_TX      = "ACTOR_NAME_TX";
    public static final String FIELD_ACTION_ID          = "ACTION_ID";
    public static final String FIELD_ACTION_STATUS_ID   = "ACTION_STATUS_ID";
    public static final String FIELD_VALUE_OBJECT_ID    = "VALUE_OBJECT_ID";
    public static final String FIELD_DESCRIPTION_TX     = "DESCRIPTION_TX";
    public static final String FIELD_EXCEPTION_TX       = "EXCEPTION_TX";
    public static final String FIELD_AUDIT_EVENT_TM     = "AUDIT_EVENT_TM";
    /**
     * Not listed in INSERT_SQL and never copied by readRow; it appears only in the search's base
     * condition AUDIT_EVENT_NUM > 0.
     */
    public static final String FIELD_AUDIT_EVENT_NUM    = "AUDIT_EVENT_NUM";

  //Default start of the search period (2000-01-01 05:00:00 UTC)
  private static final Long defaulStartDate = new Long(946702800000L);

  /**
   * Has no ORDER BY, so rows come back in whatever order the database gives, and one ID can match
   * several rows because searchByTransaction passes a transaction ID as the audit ID.
   */
  private static final String SELECT_SQL_BY_AUDIT_ID 
    = "Select * from CDX_AUDIT_EVENTS where (AUDIT_ID = ?)";

  /**
   * Eleven placeholders in the listed column order; insertAuditInfo binds them by position 1 to
   * 11, so any change to the column list must be matched there.
   */
  private static final String INSERT_SQL
    = "INSERT INTO CDX_AUDIT_EVENTS "
        + "(AUDIT_ID, CLIENT_IP_TX, PROCESS_ID, PROCESS_STEP_ID, ACTOR_NAME_TX,"
        + " ACTION_ID, ACTION_STATUS_ID, VALUE_OBJECT_ID, DESCRIPTION_TX,"
        + " EXCEPTION_TX, AUDIT_EVENT_TM )" 
      + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

  /**
   * Removes every row carrying the given AUDIT_ID, not just a single event.
   */
  private static String DELETE_SQL_BY_AUDIT_ID =
   "DELETE FROM CDX_AUDIT_EVENTS WHERE AUDIT_ID=?";

  /**
   * Appended after all criteria so search results come back oldest first.
   */
  private static String ORDER_BY_TIME = " Order By AUDIT_EVENT_TM";

  private static String SELECT_ACTOR_NAMES
    ="select distinct ACTOR_NAME_TX from CDX_AUDIT_EVENTS order by 1";

   /**
   * Inserts an Audit infomation record in the database.
   */
  public static void insertAuditInfo( AuditVO auditInfo )
    throws CDXException
  {
    Connection con = null;
    PreparedStatement pstmtAudit = null;
    String error = null;
    // Stack traces longer than this are cut and get " ..." appended, so the stored text is at most
    // 3994 characters; e.g. a 5000-character trace is stored as its first 3990 characters plus "
    // ...".
    int maxSize = 3990;

    try
    {
      con = BaseDAO.getConnection();
      pstmtAudit = con.prepareStatement( 
        INSERT_SQL );

      // Each nullable field is truncated to its column width and written back into auditInfo, so
      // the caller's object is changed; only that assignment sits under the if, and the bind on
      // the next line always runs, passing null through as is.
      if ( auditInfo.getAuditID() != null  )
        auditInfo.setAuditID( BaseDAO.truncate( auditInfo.getAuditID(), 100 ) );
        pstmtAudit.setString( 1, auditInfo.getAuditID() );

      if ( auditInfo.getClientIP() != null  )
        auditInfo.setClientIP( BaseDAO.truncate( auditInfo.getClientIP(), 15 ) );
        pstmtAudit.setString( 2, auditInfo.getClientIP() );

      if ( auditInfo.getProcessID() != null  )
        auditInfo.setProcessID( BaseDAO.truncate( auditInfo.getProcessID(), 20 ) );
        pstmtAudit.setString( 3, auditInfo.getProcessID() );

        if ( auditInfo.getProcessStepID() != null  )
        auditInfo.setProcessStepID( BaseDAO.truncate( auditInfo.getProcessStepID(), 20 ) );
        pstmtAudit.setString( 4, auditInfo.getProcessStepID() );

        // Actor name, action ID and status are bound from their toString() text, truncated into
        // locals so the VO's own objects stay untouched; the same toString() form is what the
        // search later compares against.
        String truncatedActorName = "";
        if ( auditInfo.getActorName().toString() != null  )
        truncatedActorName = BaseDAO.truncate( auditInfo.getActorName().toString(), 256 );
        pstmtAudit.setString( 5,  truncatedActorName );

        String truncatedActionID = "";
        if ( auditInfo.getActionID().toString() != null  )
        truncatedActionID = 
            BaseDAO.truncate( auditInfo.getActionID().toString(), 100 );
        pstmtAudit.setString( 6, truncatedActionID );
        
        String truncatedActionStatus = "";
        if ( auditInfo.getActionStatus().toString() != null  )
        truncatedActionStatus =
            BaseDAO.truncate( auditInfo.getActionStatus().toString(), 100 );
        pstmtAudit.setString( 7, truncatedActionStatus );

        if ( auditInfo.getActorVOID() != null  )
        auditInfo.setActorVOID( BaseDAO.truncate( auditInfo.getActorVOID(), 100 ) );
        pstmtAudit.setString( 8, auditInfo.getActorVOID() );

        if ( auditInfo.getDescription() != null  )
        auditInfo.setDescription( BaseDAO.truncate( auditInfo.getDescription(), 256 ) );
        pstmtAudit.setString( 9, auditInfo.getDescription() );

        // The whole printed stack trace, not only the message, goes into EXCEPTION_TX; with no
        // Throwable an empty string is stored, which readRow turns back into a null error
        // description.
        Throwable exp = auditInfo.getErrorDescr();

        if (exp != null) {
            StringWriter sw = new StringWriter();
            PrintWriter w = new PrintWriter(sw);

            exp.printStackTrace(w);
            w.flush();
            error = sw.toString();
            if (error.length() > maxSize) {
                error = error.substring(0, maxSize) + " ...";
            }
            pstmtAudit.setString(10, error);
        } else {
            pstmtAudit.setString(10, "");
        }

        // getAuditDate is epoch milliseconds, so the stored event time comes from the VO rather
        // than from the database clock.
        pstmtAudit.setTimestamp(11, 
            new Timestamp(auditInfo.getAuditDate()) );

      pstmtAudit.executeUpdate();
    }
    catch ( CDXDAOException ex ) 
    {
       // Each failure path rolls back on the same connection before logging; CDXDAOException is
       // rethrown unchanged, other exceptions are wrapped.
       BaseDAO.rollback(con);
       log.error( "", ex );
       throw ex;
    }
    catch ( SQLException ex ) 
    {
      BaseDAO.rollback(con);
      log.error( "", ex );
      throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
    }
    catch (Exception ex) 
    {
      BaseDAO.rollback(con);
      log.error( "", ex );
      throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
    }
    finally
    {
      try
      {
        // A failed close is only logged so that the connection is still released on the line
        // after.
        pstmtAudit.close();
      }
      catch ( Exception ex )
      {
          log.error("Couldn't close prepared statments",ex);
      }
        BaseDAO.closeConnection(con);
    }
  }

  /**
   * Deletes Audit Info records from the database.
   */
  public static void deleteAuditInfo( AuditVO auditInfo )
    throws CDXException
  {
    Connection con = null;
    PreparedStatement pstmtDeleteAudit = null;
    
    try
    {
      con = BaseDAO.getConnection();
      pstmtDeleteAudit = con.prepareStatement( DELETE_SQL_BY_AUDIT_ID );
      // Only the audit ID of auditInfo is used; every other field is ignored.
      pstmtDeleteAudit.setString( 1, auditInfo.getAuditID() );

      int deleted = pstmtDeleteAudit.executeUpdate();
      // Zero affected rows means the ID was unknown or already deleted; the validation catch below
      // rolls back, logs the ID and rethrows this INVALID_AUDIT_ID error unchanged.
      if (deleted == 0 ) 
      {
            throw new CDXValidationException( CDXErrorCode.INVALID_AUDIT_ID );
      }
    }
    catch ( CDXDAOException e ) 
    {
      BaseDAO.rollback(con);
      log.error( "", e );
      throw e;
    }
    catch ( CDXValidationException e ) 
    {
      BaseDAO.rollback(con);
      log.error( 
         "No records were deleted. Audit ID (" 
         + auditInfo.getAuditID() + ") isn't found.");
      throw e;
    }
    catch ( SQLException ex ) 
    {
      BaseDAO.rollback(con);
      log.error( 
         "Problem while deleting from the DBfor Audit id : " 
         + auditInfo.getAuditID(), ex );
      throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
    }
    catch (Exception e) 
    {
      BaseDAO.rollback(con);
      log.error( "", e );
      // Unlike the other methods, an unexpected non-SQL error here becomes a CDXServerException
      // rather than a CDXDAOException.
      throw new CDXServerException(CDXErrorCode.RUNTIME_ERROR, e);
    }
    finally
    {
      try
      {
        pstmtDeleteAudit.close();
      }
      catch ( Exception ex )
      {
        log.error("Couldn't close prepared statments",ex);
      }
          BaseDAO.closeConnection(con);
    }
  }

    /**
   * Returns a collection of AuditVO instances.
   * This method checks all records from the DB
   * with the passed this parameter.
   * This parameter must not equal to null or empty.
   */
  public static Collection loadAuditInfoList( String auditID )
      throws CDXException
  {
    AuditVO vo = null;
    Connection connection = null;
    PreparedStatement pstmt = null;
    ResultSet result = null;
    ArrayList list = new ArrayList();
    
    try 
    {
      connection = BaseDAO.getConnection();
      pstmt = connection.prepareStatement(SELECT_SQL_BY_AUDIT_ID);
      pstmt.setString( 1, auditID );
         
      result = pstmt.executeQuery();
         
      // The first next() both tests for emptiness and moves onto row one, which is why the loop is
      // do-while: a plain while would skip that row. No rows raises INVALID_AUDIT_ID instead of
      // returning an empty list.
      if ( !result.next() ) 
      {
         throw new CDXValidationException( CDXErrorCode.INVALID_AUDIT_ID );
      }
       do {
            vo = readRow(result);
            list.add( vo );
       } while (result.next());
    }
    catch ( CDXDAOException ex ) 
    {
       // Unlike insert and delete, these handlers don't roll back, since the method only runs a
       // SELECT.
       log.error( "", ex );
       throw ex;
    }
    catch ( CDXValidationException ex ) 
    {
       log.error( "", ex );
       throw ex;
    }
    catch ( SQLException ex ) 
    {
       log.error( "", ex );
       throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
    }
    catch (Exception ex) 
    {
       log.error( "", ex );
       throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
    }
    finally
    {
        try
        {
           if ( result != null )
              result.close();
           pstmt.close();
        }
        catch ( Exception ex )
        {
           log.error("Couldn't close ResultSet or PrepareStatement",ex);
        }
        BaseDAO.closeConnection(connection);
    }
    return list;
  }

  /**
   * Returns a collection of AuditVO instances.
   * The method returns all audit records of the transaction.
   *
   * @param trID the ID of the transaction
   *
   * @return  Collection of audit information
   */
  public static Collection searchByTransaction(String trID) 
    throws CDXException
  {
    // A transaction ID is looked up directly as an AUDIT_ID, so a transaction with no events gives
    // the same INVALID_AUDIT_ID error.
    return loadAuditInfoList(trID);
  }

  /**
   * Returns a collection of AuditVO instances.
   * The method returns all records with related
   * Audit VO fields values. At least one of the
   * parameters must not equal to null.
   *
   */
  public static Collection genericSearchByAuditFields( Collection auditIDs,
                                                       Collection clientIPs,
                                                       Collection userIDs,
                                                       Collection dataflows,
                                                       Collection actorIDs,
                                                       Collection actionStatuses,
                                                       Collection docIDs,
                                                       Long startDate, 
                                                       Long endDate )
    throws CDXException
  {
      String transactionId = null,
             dataflow = null;
      //The search is based on audit records.
      //
      //If the number of transactions is 1 the dataflow search is useless
      //
      //A failed dataflow lookup is skipped; when the last one fails and no audit ID was
      //gathered, its error is raised rather than searching without the dataflow filter.
      if ( auditIDs == null || auditIDs.size() != 1)
         if ( dataflows != null && !dataflows.isEmpty() )
         {
          // The outer if has no braces and guards this whole block, so with exactly one audit ID
          // the dataflows are ignored. Otherwise each dataflow's transaction IDs are appended to
          // auditIDs, which changes the caller's collection and, since several IDs later form an
          // OR group, widens rather than narrows a caller-given ID list. Example: auditIDs null,
          // dataflows [A, B], A fails, B yields [t1, t2]: the search runs with auditIDs [t1, t2].
          for (Iterator iter = dataflows.iterator(); iter.hasNext(); ) 
          {
              dataflow = (String)iter.next();
              try
              {
                 Collection transactionList = 
                  DocumentDAO.getTransactionsByDataflow(dataflow);
                for( Iterator iter2 = transactionList.iterator(); 
                              iter2.hasNext(); )
                {
                   // The list is created only when a first transaction is found; if every lookup
                   // succeeds but returns nothing, auditIDs stays null or empty and the search
                   // runs with no ID condition.
                   if ( auditIDs == null )
                     auditIDs = new ArrayList(); 
                   
                     transactionId = (String)iter2.next();
                     auditIDs.add( transactionId );
                }
              }
              catch ( CDXException e )
              {
                 // A non-empty auditIDs from the caller means lookup errors are never raised; with
                 // dataflows [A, B] and nothing gathered, A failing is swallowed, while B failing
                 // too raises B's error.
                 if ( !iter.hasNext() && ( auditIDs == null || auditIDs.isEmpty() ) )
                   throw e;
              }
          }
         }
          
      // Dataflows are dropped here; the next overload sees them only as transaction IDs inside
      // auditIDs.
      return genericSearchByAuditFields( auditIDs,
                                         clientIPs,
                                         userIDs,
                                         actorIDs,
                                         actionStatuses,
                                         docIDs,
                                         startDate, 
                                         endDate );
  }

  /**
   * Returns a collection of AuditVO instances.
   * The method returns all records with related
   * Audit VO fields values. At least one of the
   * parameters must not equal to null. 
   *
   */
  public static Collection genericSearchByAuditFields( Collection auditIDs,
                                                       Collection clientIPs,
                                                       Collection userIDs,
                                                       Collection actorIDs,
                                                       Collection actionStatuses,
                                                       Collection docIDs,
                                                       Long startDate, 
                                                       Long endDate )
    throws CDXException
  {
      String docID = null;
      
      //The search is based on audit records.
      //
      //A failed document lookup is skipped; when the last one fails and no audit ID was
      //gathered, its error is raised rather than searching without the document filter.
         if ( docIDs != null && !docIDs.isEmpty() )
         {
          // Each document maps to one transaction whose ID is appended to auditIDs, again
          // modifying the caller's collection. Unlike the dataflow step this runs even when one
          // audit ID is already given, so auditIDs [t1] and docIDs [d1] with d1 in transaction t2
          // becomes [t1, t2], an OR search matching rows of either ID.
          for (Iterator iter = docIDs.iterator(); iter.hasNext(); ) 
          {
               docID = (String)iter.next();
               try
               {
                  TransactionVO trVO = 
                    DocumentDAO.getTransactionForDocument(docID);
                   if ( auditIDs == null )
                     auditIDs = new ArrayList(); 
                   
                     auditIDs.add( trVO.getTransactionID() );
                }
                catch ( CDXException e )
                {
                   if ( !iter.hasNext() && ( auditIDs == null || auditIDs.isEmpty() ) )
                     throw e;
                }
          }
         }
          
      // docIDs are consumed here; the seven-argument overload builds SQL from the remaining
      // criteria.
      return  genericSearchByAuditFields( auditIDs,
                                          clientIPs,
                                          userIDs,
                                          actorIDs,
                                          actionStatuses,
                                          startDate, 
                                          endDate );
    }

  /**
   * Returns a collection of AuditVO instances matching all given
   * criteria, ordered by event time. Missing dates default to
   * the default start date and the current time.
   */
    public static Collection genericSearchByAuditFields( Collection auditIDs,
                                                       Collection clientIPs,
                                                       Collection userIDs,
                                                       Collection actorIDs,
                                                       Collection actionStatuses,
                                                       Long startDate, 
                                                       Long endDate )
      throws CDXException
    {
      AuditVO vo = null;
      Connection connection = null;
      PreparedStatement pstmt = null;
      ResultSet result = null;
      ArrayList list = new ArrayList();
      ArrayList params = new ArrayList();
      // The fixed base condition gives the WHERE clause a first term, so every criterion appended
      // below can start with " and ".
      StringBuffer sql =new StringBuffer(
        "Select * From CDX_AUDIT_EVENTS Where AUDIT_EVENT_NUM > 0 ");

        try 
        {
           // Rejects a search with no criterion at all, treating null and empty collections alike;
           // a single date is enough to pass, since the check fails only when both dates are null.
           if ( (auditIDs == null || auditIDs.isEmpty()) 
              && (clientIPs == null || clientIPs.isEmpty()) 
              && (userIDs == null  || userIDs.isEmpty()) 
              && (actorIDs == null || actorIDs.isEmpty() ) 
              && (actionStatuses == null || actionStatuses.isEmpty() )
              && (startDate == null && endDate == null ) )
              throw new CDXValidationException( 
                  CDXErrorCode.NULL_VALUE_EXCEPTION);
             
                // Several audit IDs become an OR group; zero or one goes through the AND builder,
                // which adds nothing for none and a single AUDIT_ID=? for one. Two IDs through the
                // AND builder would require one row to equal both and match nothing.
                if ( auditIDs != null && auditIDs.size() > 1 ) 
                  buildGenericOrSearchSqlByCollection( sql, params, auditIDs, "AUDIT_ID" );
                else    
                  buildGenericSearchSqlByCollection( sql, params, auditIDs, "AUDIT_ID" );
                // Each remaining criterion becomes its own parenthesised OR group, and groups are
                // joined by AND, so a row must match one value of every non-empty criterion.
                buildGenericOrSearchSqlByCollection( sql, params, userIDs, "VALUE_OBJECT_ID" );
                buildGenericOrSearchSqlByCollection( sql, params, clientIPs, "CLIENT_IP_TX" );
                buildGenericOrSearchSqlByCollection( sql, params, actorIDs, "ACTOR_NAME_TX" );
                buildGenericOrSearchSqlByCollection( sql, params, actionStatuses, "ACTION_STATUS_ID" );
                // Both bounds are exclusive, so an event stamped exactly at the start or end
                // instant is not returned; these two placeholders are always last.
                sql.append( " and (AUDIT_EVENT_TM >? and AUDIT_EVENT_TM <?) " );

                // Defaults are applied after the validation above, so they never count as a
                // criterion themselves.
                if ( startDate == null  )
                   startDate = defaulStartDate;
             
                if ( endDate == null  )
                   endDate  = new Long( System.currentTimeMillis() );

                sql.append( " " + ORDER_BY_TIME );
                connection = BaseDAO.getConnection();
                pstmt = connection.prepareStatement( sql.toString() );
                // Bind order follows append order: params holds values in the order their "?" were
                // written, then the two timestamps fill the final slots. Example: auditIDs [a, b],
                // clientIPs [x], others empty, no dates gives "... and (AUDIT_ID=? or AUDIT_ID=?)
                // and (CLIENT_IP_TX=?) and (AUDIT_EVENT_TM >? and AUDIT_EVENT_TM <?) Order By
                // AUDIT_EVENT_TM", bound as a, b, x, default start, current time.
                int index = 1;
                for ( Iterator iter = params.iterator(); iter.hasNext(); )
                   pstmt.setString( index++, (String)iter.next() );
                pstmt.setTimestamp( index++, new Timestamp(startDate.longValue()));
                pstmt.setTimestamp( index, new Timestamp(endDate.longValue()));

                result = pstmt.executeQuery();
                  
                 while ( result.next() )
                 {
                    vo = readRow(result);
                    list.add( vo );
                 }
        }
        catch ( CDXException ex ) 
        {
          // CDXException, including the NULL_VALUE_EXCEPTION validation error, passes through
          // unwrapped.
          log.error( "", ex );
          throw ex;
        }
        catch ( SQLException ex ) 
        {
           log.error( "", ex );
           throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
        }
        catch ( Exception ex ) 
        {
           log.error( "", ex );
           throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
        }
        finally
        {
           try
           {
               if ( result != null )
                  result.close();
               pstmt.close();
           }
           catch ( Exception ex )
           {
              log.error("Couldn't close ResultSet or PrepareStatement",ex);
           }
             BaseDAO.closeConnection(connection);
        }
           
        return list;
    }
    
  /**
   * Returns TreeSet of all actor names in
   * the system.
   * 
   */
  public static TreeSet loadAllActorNames() 
    throws CDXException 
  {
    Connection connection = null;
    PreparedStatement pstmt = null;
    ResultSet result = null;
    // The TreeSet keeps names unique and in String natural order, which is the order the caller
    // sees, whatever sort the database applied for "order by 1".
    TreeSet list = new TreeSet();
    StringBuffer sql = new StringBuffer( SELECT_ACTOR_NAMES );

    try 
    {
      log.debug( sql.toString() );
      connection = BaseDAO.getConnection();
      pstmt = connection.prepareStatement( sql.toString() );
      result = pstmt.executeQuery();
      while ( result.next() )
      {
        String actorName = result.getString(FIELD_ACTOR_NAME_TX);
        list.add(actorName);

      }
    }
    catch (Exception ex) 
    {
      // Every failure here, SQL or not, is wrapped as RUNTIME_ERROR.
      log.error( "", ex );
      throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
    }
    finally 
    {
      try
      {
        if ( result != null )
           result.close();
        pstmt.close();
      }
      catch ( Exception ex )
      {
        log.error("Couldn't close ResultSet or PrepareStatement",ex);
      }
      BaseDAO.closeConnection(connection);
    }
       
    return list;
  }

  /**
   * Returns TreeSet of all dataflow names in
   * the system.
   * 
   */
  public static TreeSet loadAllDataflowNames() 
    throws CDXException 
  {
    // Names come from DataflowTypeManager, not from the audit table, so a dataflow is listed even
    // when no audit event refers to it.
    Collection flows = DataflowTypeManager.getAllDataflows();
    TreeSet list = new TreeSet();
    for (Iterator it = flows.iterator(); it.hasNext();)
    {
      DataflowTypeVO vo = (DataflowTypeVO)it.next(); 
      list.add( vo.getDataflowType().toString() );
    }

    return list;
  }
  
  /**
   * Adds <code>OR</code> db conditions where clause using fieldName
   * as a given db column and values as was provided. 
   * The values are collected in params as bind parameters.
  */
  private static void buildGenericOrSearchSqlByCollection( 
    StringBuffer sql, Collection params, Collection values, String fieldName )
  {
       // A null or empty collection leaves sql and params untouched, so that criterion drops out.
       // Example: values [a, b] with fieldName F appends " and (F=? or F=?)" and adds "a", "b" to
       // params.
       if ( values != null && !values.isEmpty() )
       {
         boolean firstOne = true;
         sql.append( " and (" );
         for ( Iterator iter = values.iterator(); iter.hasNext(); )
         {
              Object item = iter.next();
              //If it's first time in the loop there is no 'or' in front
              if ( firstOne )
              {
                 firstOne = false;
                 sql.append( fieldName + "=?");
              }
              else
                 sql.append( " or " + fieldName + "=?" );
              // Values are stored by toString(), so items such as ActionStatus objects are matched
              // by their text; only fieldName is pasted into the SQL, values travel as bind
              // parameters.
              params.add( item.toString() );
         }
         sql.append( ")" );
      }
  }

 /**
   * Adds <code>AND</code> db conditions where clause using fieldName
   * as a given db column and values as was provided. 
   * The values are collected in params as bind parameters.
  */
  private static void buildGenericSearchSqlByCollection( 
    StringBuffer sql, Collection params, Collection values, String fieldName )
  {
       // Each value adds its own " and F=?" term, e.g. [a] appends " and AUDIT_ID=?"; in this
       // class it is reached only when auditIDs holds at most one value.
       if ( values != null && !values.isEmpty() )
       {
         for ( Iterator iter = values.iterator(); iter.hasNext(); )
         {
            Object item = iter.next();
            sql.append( " and " + fieldName +"=?" );
            params.add( item.toString() );
         }
      }
  }

  /**
   * Builds one AuditVO from the current row without moving the cursor; callers advance it with
   * next(). Columns are read by name, so the column order of "Select *" does not matter.
   */
  private static AuditVO readRow(ResultSet result) 
     throws CDXException  {
      AuditVO vo = new AuditVO();
      String value = "";
      try {
          value = result.getString(FIELD_AUDIT_ID);
          vo.setAuditID(value);
          value = result.getString(FIELD_ACTION_ID);
          vo.setActionID(new AuditAction(value));
          value = result.getString(FIELD_ACTION_STATUS_ID);
          vo.setActionStatus(ActionStatus.getObjectById(value));
          value = result.getString(FIELD_ACTOR_NAME_TX);
          vo.setActorName(new AuditActor(value));
          vo.setAuditDate(result.getTimestamp(FIELD_AUDIT_EVENT_TM).getTime());
          value = result.getString(FIELD_CLIENT_IP_TX);
          vo.setClientIP(value);
          value = result.getString(FIELD_DESCRIPTION_TX);
          vo.setDescription(value);
          value = result.getString(FIELD_EXCEPTION_TX);
          // A blank EXCEPTION_TX is what insertAuditInfo writes when there was no error, so it
          // maps back to null; otherwise only the stored trace text survives, wrapped in a
          // CDXDBRestoredException rather than the original Throwable.
          if (value == null || value.trim().length() == 0) {
              vo.setErrorDescr(null);
          } else {
              vo.setErrorDescr(new CDXDBRestoredException(value));
          }
          value = result.getString(FIELD_PROCESS_ID);
          vo.setProcessID(value);
          value = result.getString(FIELD_PROCESS_STEP_ID);
          vo.setProcessStepID(value);
          value = result.getString(FIELD_USER_ID);
          vo.setActorVOID(value);
          return  vo;
      } catch (SQLException ex) {
          log.error("", ex);
          throw new CDXDAOException(CDXErrorCode.RUNTIME_SQL_ERROR, ex);
      } catch (Exception ex) {
          log.error("", ex);
          throw new CDXDAOException(CDXErrorCode.RUNTIME_ERROR, ex);
      }
  }
}
