/*
 * Email content configuration, covering sender, subject, recipients, content type, template file,
 * attachments and the external-attachment size limit. afterInitCS resolves each value through a
 * static descriptor and stores it in a field, and the getters then return the stored values. The
 * static block registers this class and initialises EmailContentAttachment so that class registers
 * too.
 */
package com.lanbelor.susi.core.resource.email;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.access.AttrCfgInt;
import com.lanbelor.codesystem.access.AttrCfgStr;
import com.lanbelor.codesystem.access.AttrCfgStrList;
import com.lanbelor.codesystem.access.COBCfgValueBase;
import com.lanbelor.codesystem.access.CobCfgIterator;
import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.config.interfaces.email.EmailContentCfg;

import java.util.List;

@SuppressWarnings("GwtInconsistentSerializableClass")
public class EmailContentConfiguration extends CI implements EmailContentCfg {
  private static final long serialVersionUID = 7077242347554018879L;

  static {
    COBClassModel.instance().addClassDef("EmailContentConfiguration", EmailContentConfiguration.class, "EmailContentConfiguration");
    // This call forces class initialisation of EmailContentAttachment, running its registration
    // block.
    EmailContentAttachment.init();
  }

  public static void init() {}

  protected String fromAddress = null;
  protected String fromName = null;
  protected String subject = null;
  protected List<String> toAddresses = null;
  protected String contentType = null;
  protected String contentTemplateFile = null;
  protected List<EmailContentAttachment> attachments = null;
  /**
   * -1 matches the default given to externalAttachmentMaxSizeKBCfg.
   */
  protected int externalAttachmentMaxSizeKB = -1;

  @Override
  public void afterInitCS() throws CodeSystemException {
    super.afterInitCS();

    fromAddress = (String)fromAddressCfg.value(this);
    fromName = (String)fromNameCfg.value(this);
    subject = (String)subjectCfg.value(this);
    // The unchecked cast assumes the string-list descriptor yields a List of String.
    toAddresses = (List<String>)toAddressesCfg.value(this);
    contentType = (String)contentTypeCfg.value(this);
    contentTemplateFile = (String)contentTemplateFileCfg.value(this);
    // The descriptor returns an iterator over EmailContentAttachment children, and getList turns
    // it into the stored list.
    attachments = ((IteratorCOB<EmailContentAttachment>)attachmentsCfg.value(this)).getList();
    // The cast unboxes to int, so it depends on the descriptor producing an Integer.
    externalAttachmentMaxSizeKB = (Integer)externalAttachmentMaxSizeKBCfg.value(this);
  }

  private static final AttrCfgStr fromAddressCfg = new AttrCfgStr("fromAddress", EmailContentConfiguration.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "fromAddress");
  private static final AttrCfgStr fromNameCfg = new AttrCfgStr("fromName", EmailContentConfiguration.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "fromName");
  private static final AttrCfgStr subjectCfg = new AttrCfgStr("subject", EmailContentConfiguration.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "subject");
  /**
   * Of the string descriptors, only this one passes false as its fifth argument.
   */
  private static final AttrCfgStrList toAddressesCfg = new AttrCfgStrList("toAddresses", EmailContentConfiguration.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, false, "toAddresses");
  private static final AttrCfgStr contentTypeCfg = new AttrCfgStr("contentType", EmailContentConfiguration.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "contentType");
  private static final AttrCfgStr contentTemplateFileCfg = new AttrCfgStr("contentTemplateFile", EmailContentConfiguration.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "contentTemplateFile");

  /**
   * The attachment descriptor is marked GwtIncompatible, unlike the other descriptors in this
   * class.
   */
  @GwtIncompatible
  private static final CobCfgIterator<EmailContentAttachment> attachmentsCfg = new CobCfgIterator<EmailContentAttachment>(new COBIteratorFilterClass(EmailContentAttachment.class), EmailContentConfiguration.class, EmailContentAttachment.class, false, "EmailContentAttachment");

  /**
   * This uses -1 as the configured default, the same value the field starts with.
   */
  private static final AttrCfgInt externalAttachmentMaxSizeKBCfg = new AttrCfgInt("externalAttachmentMaxSizeKB", EmailContentConfiguration.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, -1, false, "The maximum size of an external attachments.");

  public String getFromAddress() {
    return fromAddress;
  }

  public String getFromName() {
    return fromName;
  }

  public String getSubject() {
    return subject;
  }

  /**
   * The stored list reference is returned directly, so callers see and share the same list.
   */
  public List<String> getToAddresses() {
    return toAddresses;
  }

  public String getContentType() {
    return contentType;
  }

  public String getContentTemplateFile() {
    return contentTemplateFile;
  }

  /**
   * The stored list reference is returned directly, so changes to the list affect this
   * configuration object.
   */
  public List<EmailContentAttachment> getAttachments() {
    return attachments;
  }

  public int getExternalAttachmentMaxSizeKB() {
    return externalAttachmentMaxSizeKB;
  }
}
