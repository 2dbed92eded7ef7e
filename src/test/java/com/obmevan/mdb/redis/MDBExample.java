package com.obmevan.mdb.redis;

/**
 * Example: stores the key/value pairs given as arguments through the interface "mdb" of mdb.xml,
 * then prints what reading them back gives.
 */
public class MDBExample {

	public static void main(String[] args) {
		MDBInterface mdb = new MDBModuleLoader().getMDBInterface("mdb");
		for (int i = 0; i + 1 < args.length; i += 2) {
			mdb.putString(args[i], args[i + 1]);
		}
		for (int i = 0; i + 1 < args.length; i += 2) {
			System.out.println(args[i] + " = " + mdb.getString(args[i]));
		}
	}
}
