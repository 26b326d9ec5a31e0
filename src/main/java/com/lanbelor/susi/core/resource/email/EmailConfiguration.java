/*
 * Top-level email configuration node. It registers its class with the class model and forces
 * registration of the server and content configuration classes. At afterInitCS it resolves one
 * child of each class into fields that the EmailCfg getters return.
 */
package com.lanbelor.susi.core.resource.email;

import com.lanbelor.codesystem.access.COBCfg;
import com.lanbelor.codesystem.access.COBCfgValueBase;
import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.config.interfaces.email.EmailCfg;

@SuppressWarnings("GwtInconsistentSerializableClass")
public class EmailConfiguration extends CI implements EmailCfg {
  private static final long serialVersionUID = 3443695353837489568L;

  static {
    // The class runs under the name "EmailConfiguration" here. Calling the other classes' static
    // init methods forces their class initialisation, so their own static registration blocks run
    // as well.
    COBClassModel.instance().addClassDef("EmailConfiguration", EmailConfiguration.class, "EmailConfiguration");
    EmailServerConfiguration.init();
    EmailContentConfiguration.init();
  }

  /**
   * Calling this empty method only triggers class initialisation, which runs the static block
   * above.
   */
  public static void init() {}

  protected EmailServerConfiguration serverConfiguration = null;
  protected EmailContentConfiguration contentConfiguration = null;

  /**
   * Each descriptor selects a child by its class and casts the resolved value to that class.
   */
  private static final COBCfg<EmailServerConfiguration> serverConfigurationCfg = new COBCfg<EmailServerConfiguration>(new COBIteratorFilterClass(EmailServerConfiguration.class), EmailConfiguration.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, EmailServerConfiguration.class, null, true, "Server-Condfig to send emails");
  private static final COBCfg<EmailContentConfiguration> contentConfigurationCfg = new COBCfg<EmailContentConfiguration>(new COBIteratorFilterClass(EmailContentConfiguration.class), EmailConfiguration.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, EmailContentConfiguration.class, null, true, "Content-Config to send emails");

  @Override
  public void afterInitCS() throws CodeSystemException {
    super.afterInitCS();

    // Both fields stay null until this runs, and they are what the getters hand out.
    serverConfiguration = (EmailServerConfiguration)serverConfigurationCfg.value(this);
    contentConfiguration = (EmailContentConfiguration)contentConfigurationCfg.value(this);
  }

  @Override
  public EmailServerConfiguration getServerConfiguration()  {
    return serverConfiguration;
  }

  @Override
  public EmailContentConfiguration getContentConfiguration() {
    return contentConfiguration;
  }
}
