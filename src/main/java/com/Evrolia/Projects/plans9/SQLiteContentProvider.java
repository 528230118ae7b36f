/*
 * Abstract ContentProvider base holding one private ThreadLocal Boolean, so each thread sees its
 * own value.
 */
package com.Evrolia.Projects.plans9;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
	private final ThreadLocal<Boolean> transactionActive = new ThreadLocal<Boolean>();
}
