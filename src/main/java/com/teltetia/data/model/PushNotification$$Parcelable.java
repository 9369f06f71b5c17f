/*
 * Lets a PushNotification travel through an Android Parcel by wrapping it in a Parcelable. The
 * static write emits an identity number, then every field in a fixed order, and read rebuilds the
 * object by consuming them in that same order, so any change to one method must be mirrored in the
 * other. The nested Sharing is handed to Sharing$$Parcelable with the same IdentityCollection, so
 * an instance that appears more than once is written and rebuilt once and shared after that.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PushNotification$$Parcelable
    implements Parcelable, ParcelWrapper<com.teltetia.data.model.PushNotification>
{

  /**
   * The wrapped instance; getParcel returns it unchanged, and it is what writeToParcel serializes.
   */
  private com.teltetia.data.model.PushNotification pushNotification$$0;

  public PushNotification$$Parcelable(com.teltetia.data.model.PushNotification notification)
  {
    pushNotification$$0 = notification;
  }

  /**
   * Returning 0 declares that the parcel holds no special objects such as file descriptors.
   */
  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    // A fresh IdentityCollection per top-level write matches the fresh one CREATOR gives read, so
    // identity numbers on both sides count from the same empty state.
    write(pushNotification$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(com.teltetia.data.model.PushNotification notification, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    // getKey yields -1 for an instance not written yet; a known instance is written as its id
    // alone, so a repeated or cyclic reference costs one int and read returns the already-built
    // object for it.
    int identity = identityMap .getKey(notification);
    if (identity != -1)
    {
      parcel .writeInt(identity);
      return;
    }
    // The id goes out before the fields, so read can register the new object under it before
    // reading anything nested.
    identity = identityMap .put(notification);
    parcel .writeInt(identity);
    parcel .writeString(notification .preview);
    parcel .writeString(notification .author_name);
    parcel .writeString(notification .referenceChannelId);
    parcel .writeString(notification .starts_at);
    parcel .writeString(notification .questionId);
    parcel .writeString(notification .target_name);
    // unread is the only int among the strings; its slot must match the readInt in read exactly or
    // every later field shifts.
    parcel .writeInt(notification .unread);
    parcel .writeString(notification .authorAvatarUrl);
    parcel .writeString(notification .structure_id);
    parcel .writeString(notification .type);
    parcel .writeString(notification .title);
    parcel .writeString(notification .callee_id);
    parcel .writeString(notification .caller_name);
    parcel .writeString(notification .structure_name);
    parcel .writeString(notification .caller_avatar);
    parcel .writeString(notification .topic_id);
    parcel .writeString(notification .text);
    parcel .writeString(notification .ends_at);
    parcel .writeString(notification .avatarUrl);
    parcel .writeString(notification .message);
    parcel .writeString(notification .room_name);
    parcel .writeString(notification .event_id);
    parcel .writeString(notification .authorName);
    parcel .writeString(notification .update_at);
    parcel .writeString(notification .essage);
    // Sharing is written in place with the shared identityMap, between essage and target_avatar,
    // and read expects it at that same position.
    com.teltetia.data.model.Sharing$$Parcelable.write(notification .sharings, parcel, flags, identityMap);
    parcel .writeString(notification .target_avatar);
  }

  public com.teltetia.data.model.PushNotification getParcel() {
    return pushNotification$$0;
  }

  public static com.teltetia.data.model.PushNotification read(Parcel parcel, IdentityCollection identityMap)
  {
    // The first int is always the identity written by write, whether or not fields follow it.
    int identity = parcel .readInt();
    if (identityMap .containsKey(identity))
    {
      // A reserved id has been claimed but not yet bound to a finished object, so reaching it
      // means the instance refers to itself while still being built, and deserialization stops
      // with an exception.
      if (identityMap .isReserved(identity))
      {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and" +
            " deseralization cannot continue.  This error is most likely due to using " +
            "@ParcelConstructor or @ParcelFactory.");
      }
      return ((com.teltetia.data.model.PushNotification) identityMap .get(identity));
    }
    // The empty instance is stored before any field is read, so a nested Sharing that points back
    // to this notification resolves to this same object instead of recursing.
    int reservation = identityMap .reserve();
    com.teltetia.data.model.PushNotification notification = new com.teltetia.data.model.PushNotification();
    identityMap .put(reservation, notification);
    String preview = parcel .readString();
    notification .preview = preview;
    String author_name = parcel .readString();
    notification .author_name = author_name;
    String referenceChannelId = parcel .readString();
    notification .referenceChannelId = referenceChannelId;
    String starts_at = parcel .readString();
    notification .starts_at = starts_at;
    String questionId = parcel .readString();
    notification .questionId = questionId;
    String target_name = parcel .readString();
    notification .target_name = target_name;
    int unread = parcel .readInt();
    notification .unread = unread;
    String authorAvatarUrl = parcel .readString();
    notification .authorAvatarUrl = authorAvatarUrl;
    String structure_id = parcel .readString();
    notification .structure_id = structure_id;
    String type = parcel .readString();
    notification .type = type;
    String title = parcel .readString();
    notification .title = title;
    String callee_id = parcel .readString();
    notification .callee_id = callee_id;
    String caller_name = parcel .readString();
    notification .caller_name = caller_name;
    String structure_name = parcel .readString();
    notification .structure_name = structure_name;
    String caller_avatar = parcel .readString();
    notification .caller_avatar = caller_avatar;
    String topic_id = parcel .readString();
    notification .topic_id = topic_id;
    String text = parcel .readString();
    notification .text = text;
    String ends_at = parcel .readString();
    notification .ends_at = ends_at;
    String avatarUrl = parcel .readString();
    notification .avatarUrl = avatarUrl;
    String message = parcel .readString();
    notification .message = message;
    String room_name = parcel .readString();
    notification .room_name = room_name;
    String event_id = parcel .readString();
    notification .event_id = event_id;
    String authorName = parcel .readString();
    notification .authorName = authorName;
    String update_at = parcel .readString();
    notification .update_at = update_at;
    String essage = parcel .readString();
    notification .essage = essage;
    com.teltetia.data.model.Sharing sharings = com.teltetia.data.model.Sharing$$Parcelable.read(parcel, identityMap);
    notification .sharings = sharings;
    String target_avatar = parcel .readString();
    notification .target_avatar = target_avatar;
    // The object is also bound under the id read from the parcel, so later references carrying
    // that id return it.
    identityMap .put(identity, notification);
    return notification;
  }

  public final static Parcelable.Creator<com.teltetia.data.model.PushNotification$$Parcelable> CREATOR = new Parcelable.Creator<com.teltetia.data.model.PushNotification$$Parcelable>() {


    public com.teltetia.data.model.PushNotification$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level unparcel starts from an empty identity map, matching writeToParcel.
      return new com.teltetia.data.model.PushNotification$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public com.teltetia.data.model.PushNotification$$Parcelable[] newArray(int size) {
      return new com.teltetia.data.model.PushNotification$$Parcelable[size] ;
    }

  }
  ;

}
