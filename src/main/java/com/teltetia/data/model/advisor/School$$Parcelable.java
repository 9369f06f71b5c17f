/*
 * Converts a School to and from an Android Parcel by writing every field in a fixed order and
 * reading them back in that same order. Both write and read go through an IdentityCollection. The
 * first time an object is seen, its full contents follow a numeric key, and any later sighting
 * writes only that key. writeToParcel and CREATOR each start a fresh collection, so a top-level
 * parcel stands on its own, while other wrappers can pass in their own collection to share keys
 * across a larger object graph.
 */
package com.teltetia.data.model.advisor;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class School$$Parcelable implements Parcelable, ParcelWrapper<School> {

	/**
	 * The wrapped instance; getParcel returns this same object.
	 */
	private School school;

	public School$$Parcelable(School school) {
		this.school = school;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(school, parcel, flags, new IdentityCollection());
	}

	/**
	 * The order of these writes is the wire format. read consumes values in exactly this sequence,
	 * so adding, removing or reordering a field must be mirrored there, or every later value is
	 * misread.
	 */
	public static void write(School school, Parcel parcel, int flags, IdentityCollection identitySet) {
		int identity = identitySet.getKey(school);
		// This School is already in the collection, so only its key is emitted and a School
		// reached twice in one graph is serialized once.
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identitySet.put(school));
			parcel.writeString(school.sponsor_label);
			parcel.writeInt(school.users_count);
			// Booleans travel as ints, 1 for true and 0 for false, and read turns them back with
			// == 1.
			parcel.writeInt(school.disabled_for_publication ? 1 : 0);
			parcel.writeInt(school.notifications_email_days);
			parcel.writeString(school.ratings_average);
			parcel.writeString(school.address);
			parcel.writeString(school.color);
			parcel.writeInt(school.daily_log_enabled ? 1 : 0);
			parcel.writeString(school.woeid);
			parcel.writeInt(school.photobook_order_enabled ? 1 : 0);
			parcel.writeString(school.logo_alt);
			parcel.writeString(school.default_language);
			parcel.writeInt(school.reminder_worker_enabled ? 1 : 0);
			parcel.writeInt(school.letter_feature_enabled ? 1 : 0);
			parcel.writeString(school.phone);
			parcel.writeInt(school.group_id);
			parcel.writeString(school.name);
			parcel.writeInt(school.weekly_notifications_enabled ? 1 : 0);
			parcel.writeString(school.logo);
			parcel.writeInt(school.publications_count);
			parcel.writeInt(school.sections_count);
			parcel.writeString(school.nav_color);
			parcel.writeInt(school.id);
			parcel.writeString(school.ratings_count);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public School getParcel() {
		return school;
	}

	@SuppressWarnings("unchecked")
	public static School read(Parcel parcel, IdentityCollection identitySet) {
		int identity = parcel.readInt();
		// A key already in the collection is a back-reference. If that key is still only reserved,
		// no finished object stands behind it, so reading cannot continue.
		if (identitySet.containsKey(identity)) {
			if (identitySet.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");  
			}
			return (School) identitySet.get(identity);
		}
		// The new instance is registered before its fields are read, so a nested read that points
		// back to it finds it instead of recursing.
		int key = identitySet.reserve();
		School school = new School();
		identitySet.put(key, school);
		school.sponsor_label = parcel.readString();
		school.users_count = parcel.readInt();
		school.disabled_for_publication = parcel.readInt() == 1;
		school.notifications_email_days = parcel.readInt();
		school.ratings_average = parcel.readString();
		school.address = parcel.readString();
		school.color = parcel.readString();
		school.daily_log_enabled = parcel.readInt() == 1;
		school.woeid = parcel.readString();
		school.photobook_order_enabled = parcel.readInt() == 1;
		school.logo_alt = parcel.readString();
		school.default_language = parcel.readString();
		school.reminder_worker_enabled = parcel.readInt() == 1;
		school.letter_feature_enabled = parcel.readInt() == 1;
		school.phone = parcel.readString();
		school.group_id = parcel.readInt();
		school.name = parcel.readString();
		school.weekly_notifications_enabled = parcel.readInt() == 1;
		school.logo = parcel.readString();
		school.publications_count = parcel.readInt();
		school.sections_count = parcel.readInt();
		school.nav_color = parcel.readString();
		school.id = parcel.readInt();
		school.ratings_count = parcel.readString();
		// Stores the finished object under the number taken from the stream, so later
		// back-references with that number return this instance.
		identitySet.put(identity, school);
		return school;
	}

	public static final Parcelable.Creator<School$$Parcelable> CREATOR = new Parcelable.Creator<School$$Parcelable>() {
		@Override
		public School$$Parcelable createFromParcel(Parcel parcel) {
			// Android rebuilds the wrapper through this CREATOR, and each top-level read starts
			// with an empty collection, just as writeToParcel does.
			return new School$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public School$$Parcelable[] newArray(int size) {
			return new School$$Parcelable[size];
		}
	};
}
