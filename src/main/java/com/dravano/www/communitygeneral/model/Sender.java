/*
 * Member type that adds nothing, so it carries every field and accessor of Members.
 */
package com.dravano.www.communitygeneral.model;

public class Sender extends Members {
}
