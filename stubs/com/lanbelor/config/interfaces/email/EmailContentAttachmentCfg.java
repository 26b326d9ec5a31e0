/* Replacement (stand-in written for this project) of the maker's config-interfaces library: an attachment of an e-mail. */
package com.lanbelor.config.interfaces.email;

public interface EmailContentAttachmentCfg
{
}
