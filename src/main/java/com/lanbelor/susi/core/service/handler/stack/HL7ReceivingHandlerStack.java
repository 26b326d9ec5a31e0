/*
 * Inherits every SOAP receiving step unchanged, so usedStack() reports SoapReceiving.
 */
package com.lanbelor.susi.core.service.handler.stack;

public final class HL7ReceivingHandlerStack extends SoapReceivingHandlerStack
{

}
