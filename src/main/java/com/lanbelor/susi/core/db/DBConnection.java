/*
 * Holds the settings for one database connection as a code-system item. afterInitCS reads the JDBC
 * driver, login timeout, URL, user and password from the item's own attributes, and the getters
 * then return those stored values. Until afterInitCS has run, the string getters return null and
 * the timeout is 10. COB_FILTER_DBCONNECTION lets an iteration over code objects pick out only
 * these connection items.
 */
package com.lanbelor.susi.core.db;

import com.lanbelor.codesystem.access.AttrCfgInt;
import com.lanbelor.codesystem.access.AttrCfgStr;
import com.lanbelor.codesystem.access.COBCfgValueBase;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.COBIteratorFilter;

public class DBConnection extends CI {

  //***************************************************** Serial Id *******************************************************

  private static final long serialVersionUID = -5574032134403293295L;

  //************************************************** Class Variables ****************************************************

  private String jdbcDriver = null;
  /**
   * Starts at 10, the same number afterInitCS passes as the attribute default, so the timeout
   * reads 10 whether or not that call has run.
   */
  private int loginTimeout = 10;
  private String url = null;
  private String user = null;
  private String password = null;

  /**
   * Matches any CodeObject that is a DBConnection or a subclass of it; a null argument fails the
   * instanceof test and is rejected.
   */
  public static final COBIteratorFilter COB_FILTER_DBCONNECTION =  new COBIteratorFilter() {
    public boolean matches(CodeObject c) {
      return c instanceof DBConnection ? true : false;
    }
  };

  //*************************************************** Interface Methods *************************************************

  @Override
  public void afterInitCS() throws CodeSystemException {
    // Runs the parent's setup before reading the attributes. Each read below uses COB_ONLY
    // resolution and overwrites its field, so a second call reloads all five values.
    super.afterInitCS();

    this.jdbcDriver = new AttrCfgStr
            ("jdbcDriver", DBConnection.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "" ).value(this);

    this.loginTimeout = new AttrCfgInt
            ("loginTimeout", DBConnection.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, 10, false, "" ).value(this);

    this.url = new AttrCfgStr
            ("url", DBConnection.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "" ).value(this);

    this.user = new AttrCfgStr
            ("user", DBConnection.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "" ).value(this);

    this.password = new AttrCfgStr
            ("password", DBConnection.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "" ).value(this);

  }

  //*******************************************************************************************************************

  public String getJDBCDriver() {
    return jdbcDriver;
  }

  public int getLoginTimeout() {
    return loginTimeout;
  }

  public String getURL() {
    return url;
  }

  public String getUser() {
    return user;
  }

  public String getPassword() {
    return password;
  }
}
