/*
 * Shrinks strings by swapping configured substrings for shorter tokens, then optionally deflating
 * or Base64-encoding the result, and restores them by undoing those steps in reverse order. The
 * token pairs and the two encoding flags are set once in the constructor and shared by both
 * methods.
 */
package com.lanbelor.susi.core;

import com.lanbelor.generalpurpose.utils.base64.Base64Util;
import com.lanbelor.sfsbuffer.SBaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides a simple string compressing implementation based on String replacement.
 */
public class StringCompressor 
{
	private List<String[]> fields = null;
	private boolean deflat =false;
	private boolean b64 =false;
	
	public StringCompressor(String compressFields, boolean deflat, boolean b64)
	{
		this.deflat=deflat;
		this.b64=b64;
		if (compressFields!=null)
		{
			String[] args = compressFields.split(",");
			fields = new ArrayList<String[]>();
			for (String a : args)
			{
				// Each comma-separated entry must have the form original=token; an entry without
				// '=' yields a one-element array.
				String[] s = a.split("=");
				fields.add(s);
			}
		}		
	}
	
	public String compress(String input) throws Exception
	{
		if (fields!=null)
			for (String[] field : fields)
			{
				// Input that already holds a token is rejected, since decompress would turn that
				// text into the original.
				if (input.indexOf(field[1])!=-1)
					throw new Exception("input includes field key :"+input+" - fieldKey '"+field[1]+"' ");
				// replaceAll reads both the original and the token as regular expressions.
				input = input.replaceAll(field[0], field[1]);
			}
		
		// Deflate wins over b64 when both are set; newlines and '=' padding are stripped from the
		// encoded text.
		if (deflat)
		{
			byte[] compressed = SBaseUtil.compress(input.getBytes(),9);
			input = Base64Util.encodeB64(compressed).replaceAll("\n", "").replaceAll("=", "");
		} else
		if (b64)
		{
			input = Base64Util.encodeB64(input).replaceAll("\n", "").replaceAll("=", "");
		}
			
		return input;
	}

	public String decompress(String input) throws Exception
	{
		if (deflat)
		{
			input = new String (SBaseUtil.decompress(Base64Util.decodeB64ToByteA(input)));
		} else
		if (b64)
		{
			input = Base64Util.decodeB64(input);
		}
		
		// Undone in reverse order, as a later pair may have replaced text inside an earlier token.
		if (fields!=null)
			for (int i = fields.size()-1; i >= 0; i--)
			{
				String[] field = fields.get(i);
				input = input.replaceAll(field[1], field[0]);
			}
		
		return input;
	}
}
