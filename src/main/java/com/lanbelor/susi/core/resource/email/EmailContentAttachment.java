/*
 * Configuration node for one email attachment. It registers its class at load, and afterInitCS
 * reads filePath and maxSizeKB from configuration. fileBytes and fileName are not read from
 * configuration and are filled only through their setters.
 */
package com.lanbelor.susi.core.resource.email;

import com.lanbelor.codesystem.access.AttrCfgInt;
import com.lanbelor.codesystem.access.AttrCfgStr;
import com.lanbelor.codesystem.access.COBCfgValueBase;
import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.config.interfaces.email.EmailContentAttachmentCfg;

@SuppressWarnings("GwtInconsistentSerializableClass")
public class EmailContentAttachment extends CI implements EmailContentAttachmentCfg {
  private static final long serialVersionUID = -820523908186303736L;

  static {
    COBClassModel.instance().addClassDef("EmailContentAttachment", EmailContentAttachment.class, "EmailContentAttachment");
  }

  public static void init() {}

  protected String filePath = null;
  /**
   * -1 is also the default passed to maxSizeKBCfg, so the value stays -1 when nothing else is
   * supplied.
   */
  protected int maxSizeKB = -1;
  protected byte[] fileBytes;
  protected String fileName;


  @Override
  public void afterInitCS() throws CodeSystemException {
    super.afterInitCS();

    filePath = (String)filePathCfg.value(this);
    // The cast unboxes to int, so it depends on the descriptor producing an Integer.
    maxSizeKB = (Integer)maxSizeKBCfg.value(this);
  }

  /**
   * Unlike maxSizeKBCfg, this descriptor passes true as its fifth argument.
   */
  private static final AttrCfgStr filePathCfg = new AttrCfgStr("filePath", EmailContentAttachment.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "filePath");
  private static final AttrCfgInt maxSizeKBCfg = new AttrCfgInt("maxSizeKB", EmailContentAttachment.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, -1, false, "maxSizeKB");


  public String getFilePath()  {
    return filePath;
  }

  public int getMaxSizeKB() {
    return maxSizeKB;
  }

  public byte[] getFileBytes() {
    return fileBytes;
  }

  /**
   * The array reference is stored as given, so later changes by the caller show through
   * getFileBytes.
   */
  public void setFileBytes(byte[] fileBytes) {
    this.fileBytes = fileBytes;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }
}
