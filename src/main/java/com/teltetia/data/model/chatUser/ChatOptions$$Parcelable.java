/*
 * Parcels a ChatOptions as an identity key followed by its single nested jsonb value, which is
 * handed to OptionDetail$$Parcelable with the same IdentityCollection. read rebuilds it in the
 * same order.
 */
package com.teltetia.data.model.chatUser;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChatOptions$$Parcelable implements Parcelable, ParcelWrapper<ChatOptions> {

	private ChatOptions chatOptions;

	public ChatOptions$$Parcelable(ChatOptions chatOptions) {
		this.chatOptions = chatOptions;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(chatOptions, parcel, flags, new IdentityCollection());
	}

	public static void write(ChatOptions chatOptions, Parcel parcel, int flags, IdentityCollection identitySet) {
		int identity = identitySet.getKey(chatOptions);
		// A ChatOptions already in the collection is written as its key alone.
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identitySet.put(chatOptions));
			// Passing the same identitySet lets an OptionDetail shared with other parts of the
			// graph be written only once.
			OptionDetail$$Parcelable.write(chatOptions.jsonb, parcel, flags, identitySet);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public ChatOptions getParcel() {
		return chatOptions;
	}

	@SuppressWarnings("unchecked")
	public static ChatOptions read(Parcel parcel, IdentityCollection identitySet) {
		int identity = parcel.readInt();
		if (identitySet.containsKey(identity)) {
			if (identitySet.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");  
			}
			return (ChatOptions) identitySet.get(identity);
		}
		// Registering the empty instance before reading jsonb means that a nested reference back
		// to it resolves to this object instead of recursing.
		int key = identitySet.reserve();
		ChatOptions chatOptions = new ChatOptions();
		identitySet.put(key, chatOptions);
		chatOptions.jsonb = OptionDetail$$Parcelable.read(parcel, identitySet);
		identitySet.put(identity, chatOptions);
		return chatOptions;
	}

	public static final Parcelable.Creator<ChatOptions$$Parcelable> CREATOR = new Parcelable.Creator<ChatOptions$$Parcelable>() {
		@Override
		public ChatOptions$$Parcelable createFromParcel(Parcel parcel) {
			// Each top-level read starts a fresh collection, matching writeToParcel, which also
			// starts fresh.
			return new ChatOptions$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public ChatOptions$$Parcelable[] newArray(int size) {
			return new ChatOptions$$Parcelable[size];
		}
	};
}
