/*
 * Serializes a Chat into an Android Parcel and rebuilds it. The parcel holds a numeric identity
 * key, then chatUserOptions, then seven collections, with the string id placed between the third
 * and the fourth, all in one order that read mirrors exactly. Nested objects are handed to their
 * own wrappers together with the shared IdentityCollection, so a user, school or section that
 * appears in several lists of one chat is written once and read back as the same instance. Each
 * collection is written as a count followed by its elements, and a count of -1 stands for a null
 * list.
 */
package com.teltetia.data.model.chatUser;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltetia.ui.activity.kotlintransition.topics.model.ChatSession;
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatSession$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Chat$$Parcelable implements Parcelable, ParcelWrapper<Chat> {

    private Chat chat;

    public Chat$$Parcelable(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(chat, parcel, flags, new IdentityCollection());
    }

    /**
     * The parcel carries no field names, so every value is found only by its position, and any
     * change to the order of these writes must be repeated in read.
     */
    public static void write(Chat chat, Parcel parcel, int flags, IdentityCollection identitySet) {
        int identity = identitySet.getKey(chat);
        // Back-reference: a Chat already in the collection is written as its key alone.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identitySet.put(chat));
            ChatUserOptions$$Parcelable.write(chat.chatUserOptions, parcel, flags, identitySet);
            // Null and empty lists stay distinct: null writes -1, and an empty list writes 0 with
            // nothing after it. For example, a list of two schools writes 2 and then two
            // ChatSchools records.
            if (chat.schools == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(chat.schools.size());
                for (ChatSchools chatSchools : chat.schools) {
                    ChatSchools$$Parcelable.write(chatSchools, parcel, flags, identitySet);
                }
            }
            if (chat.groups == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(chat.groups.size());
                for (ChatGroups chatGroups : chat.groups) {
                    ChatGroups$$Parcelable.write(chatGroups, parcel, flags, identitySet);
                }
            }
            if (chat.chatProhibitedGroups == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(chat.chatProhibitedGroups.size());
                // Each Integer element carries its own flag, -1 for a null entry or 1 followed by
                // the value. For example, the prohibited group ids [5, null] become the ints 2, 1,
                // 5, -1.
                for (Integer integer : chat.chatProhibitedGroups) {
                    if (integer == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(integer);
                    }
                }
            }
            parcel.writeString(chat.id);
            if (chat.chatProhibitedSchools == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(chat.chatProhibitedSchools.size());
                for (Integer integer : chat.chatProhibitedSchools) {
                    if (integer == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(integer);
                    }
                }
            }
            if (chat.chatProhibitedUsers == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(chat.chatProhibitedUsers.size());
                for (ChatUserId chatUserId : chat.chatProhibitedUsers) {
                    ChatUserId$$Parcelable.write(chatUserId, parcel, flags, identitySet);
                }
            }
            if (chat.sections == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(chat.sections.size());
                // ChatSession comes from a ui package but is parcelled the same way, through its
                // own wrapper and the shared collection.
                for (ChatSession chatSession : chat.sections) {
                    ChatSession$$Parcelable.write(chatSession, parcel, flags, identitySet);
                }
            }
            if (chat.users == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(chat.users.size());
                for (ChatUser chatUser : chat.users) {
                    ChatUser$$Parcelable.write(chatUser, parcel, flags, identitySet);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Chat getParcel() {
        return chat;
    }

    @SuppressWarnings("unchecked")
    public static Chat read(Parcel parcel, IdentityCollection identitySet) {
        int identity = parcel.readInt();
        if (identitySet.containsKey(identity)) {
            // A key still marked reserved has no finished object behind it, so the reader stops
            // with an exception instead of returning one.
            if (identitySet.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Chat) identitySet.get(identity);
        }
        // The empty Chat is stored under a fresh key before any field is read, so nested records
        // that point back to it can resolve to this instance.
        int key = identitySet.reserve();
        Chat chat = new Chat();
        identitySet.put(key, chat);
        chat.chatUserOptions = ChatUserOptions$$Parcelable.read(parcel, identitySet);
        ArrayList<ChatSchools> chatSchools;
        int count = parcel.readInt();
        // A negative count restores a null list. Zero gives an empty ArrayList, and a positive
        // count sizes the list up front before reading that many elements.
        if (count < 0) {
            chatSchools = null;
        } else {
            chatSchools = new ArrayList<>(count);
            for (int i = 0; i < count; ++i) {
                chatSchools.add(ChatSchools$$Parcelable.read(parcel, identitySet));
            }
        }
        chat.schools = chatSchools;
        ArrayList<ChatGroups> chatGroups;
        int count2 = parcel.readInt();
        if (count2 < 0) {
            chatGroups = null;
        } else {
            chatGroups = new ArrayList<>(count2);
            for (int i = 0; i < count2; ++i) {
                chatGroups.add(ChatGroups$$Parcelable.read(parcel, identitySet));
            }
        }
        chat.groups = chatGroups;
        ArrayList<Integer> integers;
        int count3 = parcel.readInt();
        if (count3 < 0) {
            integers = null;
        } else {
            integers = new ArrayList<>(count3);
            for (int i = 0; i < count3; ++i) {
                // The first readInt takes the per-element flag, and the second, reached only when
                // the flag is not negative, takes the value, mirroring the flag pairs written
                // above.
                integers.add(parcel.readInt() < 0 ? null : parcel.readInt());
            }
        }
        chat.chatProhibitedGroups = integers;
        // id is read here, between the prohibited groups and the prohibited schools, because that
        // is where write placed it.
        chat.id = parcel.readString();
        ArrayList<Integer> integers3;
        int count4 = parcel.readInt();
        if (count4 < 0) {
            integers3 = null;
        } else {
            integers3 = new ArrayList<>(count4);
            for (int i = 0; i < count4; ++i) {
                integers3.add(parcel.readInt() < 0 ? null : parcel.readInt());
            }
        }
        chat.chatProhibitedSchools = integers3;
        ArrayList<ChatUserId> chatUserIds;
        int count5 = parcel.readInt();
        if (count5 < 0) {
            chatUserIds = null;
        } else {
            chatUserIds = new ArrayList<>(count5);
            for (int i = 0; i < count5; ++i) {
                chatUserIds.add(ChatUserId$$Parcelable.read(parcel, identitySet));
            }
        }
        chat.chatProhibitedUsers = chatUserIds;
        ArrayList<ChatSession> chatSessions;
        int count6 = parcel.readInt();
        if (count6 < 0) {
            chatSessions = null;
        } else {
            chatSessions = new ArrayList<>(count6);
            for (int i = 0; i < count6; ++i) {
                chatSessions.add(ChatSession$$Parcelable.read(parcel, identitySet));
            }
        }
        chat.sections = chatSessions;
        ArrayList<ChatUser> chatUsers;
        int count7 = parcel.readInt();
        if (count7 < 0) {
            chatUsers = null;
        } else {
            chatUsers = new ArrayList<>(count7);
            for (int i = 0; i < count7; ++i) {
                chatUsers.add(ChatUser$$Parcelable.read(parcel, identitySet));
            }
        }
        chat.users = chatUsers;
        // The finished Chat is stored under the number read from the stream, which later
        // back-references use.
        identitySet.put(identity, chat);
        return chat;
    }

    public static final Parcelable.Creator<Chat$$Parcelable> CREATOR = new Parcelable.Creator<Chat$$Parcelable>() {
        @Override
        public Chat$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel builds a new collection, matching writeToParcel, which also
            // starts fresh.
            return new Chat$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Chat$$Parcelable[] newArray(int size) {
            return new Chat$$Parcelable[size];
        }
    };
}
