/* Replacement (stand-in written for this project) of the maker's code-system library: names of attributes the library itself knows. */
package com.lanbelor.codesystem.model;

public enum COBAttribute {
	key, mainService
}
