/*
 * A configured code object that builds one SExceptionInfo from its attributes at initialisation
 * and attaches it to every SException it creates. afterInitCS must run before createException or
 * getInfo, because info stays null until then; being transient, it is also not serialised.
 */
package com.lanbelor.susi.core.exception;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.exception.ExceptionPrefix;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.translog.log.obj.STLLevel;

public class SusiExceptionCOB extends CI{

  private static final long serialVersionUID = 1L;
  private transient SExceptionInfo info = null;

  @Override
  public void afterInitCS() throws CodeSystemException {
    super.afterInitCS();
    // Optional attributes default to level ERROR, prefix SUSI, clientServerFault SERVER,
    // externalReturnable NO and protocolSpecificError NO, while text and code are required. Enum
    // valueOf throws IllegalArgumentException for a name that matches no constant.
    info =  new SExceptionInfo(
        STLLevel.valueOf(getAttrVal("level",STLLevel.ERROR.name())), 
        getAttrValNotNull("text"),
        ExceptionPrefix.valueOf(getAttrVal("prefix",ExceptionPrefix.SUSI.name())),
        getAttrValNotNull("code"),
        SExceptionInfo.ClientServerFault.valueOf(getAttrVal("clientServerFault",SExceptionInfo.ClientServerFault.SERVER.name())),
        SExceptionInfo.ExternalReturnable.valueOf(getAttrVal("externalReturnable",SExceptionInfo.ExternalReturnable.NO.name())),
        SExceptionInfo.ProtocolSpecificError.valueOf(getAttrVal("protocolSpecificError",SExceptionInfo.ProtocolSpecificError.NO.name()))
      
        );
  }
  
  
  
  public SException createException(String text,String location){
    // A null text selects the constructor without text instead of passing null through.
    if (text!=null)return new SException(info,text, location);
    return new SException(info, location);
  }
  /**
   * Unlike the two-argument form, text is passed through even when it is null.
   */
  public SException createException(String text,String location,Throwable thr){
    return new SException(info,text, location,thr);

  }

  public SExceptionInfo getInfo() {
    return info;
  }

  
  
}
