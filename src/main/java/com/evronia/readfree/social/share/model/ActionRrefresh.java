/*
 * Serializable type with no fields beyond its fixed serialization version id.
 */
package com.evronia.readfree.social.share.model;

import java.io.Serializable;

public class ActionRrefresh implements Serializable{

	private static final long serialVersionUID = -4328967508466736950L;

}
