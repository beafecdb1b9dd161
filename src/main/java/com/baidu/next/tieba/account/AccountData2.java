/*
 * Plain mutable holder of an integer type code, a text label and integer flags.
 */
package com.baidu.next.tieba.account;

public class AccountData2 {
	public int typeCode;
	public String label;
	public int flags;
}
