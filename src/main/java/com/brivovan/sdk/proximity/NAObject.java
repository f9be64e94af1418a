package com.brivovan.sdk.proximity;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * the base class for objects used by the SDK; each object has an ID and a name
 */
public abstract class NAObject<T extends NAObject> implements Comparable<T> {
	
	protected NAObject() {
		super();
	}
	
	// ====================================================================================================
	// accessors
	
	public abstract String getName();
	public abstract void setName(Context context, String name);
	public abstract String getId();
	
	//providing a default sort by 'id'
	@Override
	public int compareTo(@NonNull NAObject anotherObject) {
		return this.getId().compareTo(anotherObject.getId());
	}

	@Override
	public boolean equals(Object other) {
		boolean retVal = false;
		if (other instanceof NAObject) {
			NAObject otherObject = (NAObject)other;
			retVal = ((getId() == null && otherObject.getId() == null) || (getId() != null && getId().equals(otherObject.getId())));
		}
		return retVal;
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}
}
