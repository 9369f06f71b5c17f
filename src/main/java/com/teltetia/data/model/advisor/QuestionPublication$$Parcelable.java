/*
 * Reads and writes a QuestionPublication to and from an Android Parcel for Parceler. The static
 * write and read take a shared IdentityCollection and hand it to the Rating, School and
 * QuestionContent wrappers, so each object appears once per parcel and repeats become identity
 * keys. Typed lists are sent as a size followed by their elements, while the two untyped lists go
 * through Java serialization. read must mirror write's order exactly.
 */
package com.teltetia.data.model.advisor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class QuestionPublication$$Parcelable implements Parcelable, ParcelWrapper<com.teltetia.data.model.advisor.QuestionPublication>
{

  /**
   * The wrapped publication that getParcel returns and writeToParcel serializes.
   */
  private com.teltetia.data.model.advisor.QuestionPublication questionPublication$$0;

  public static final Creator<QuestionPublication$$Parcelable> CREATOR = new Creator<QuestionPublication$$Parcelable>() {
    @Override
    public QuestionPublication$$Parcelable createFromParcel(Parcel parcel) {
      // A new IdentityCollection per top-level parcel keeps identity keys local to that parcel.
      return new QuestionPublication$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public QuestionPublication$$Parcelable[] newArray(int size) {
      return new QuestionPublication$$Parcelable[size];
    }
  };

  public QuestionPublication$$Parcelable(com.teltetia.data.model.advisor.QuestionPublication publication)
  {
    questionPublication$$0 = publication;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    write(questionPublication$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(com.teltetia.data.model.advisor.QuestionPublication publication, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    // If this publication was already written into the parcel, only its key is emitted and the
    // fields are skipped.
    int identity = identityMap.getKey(publication);
    if (identity != -1)
    {
      parcel.writeInt(identity);
    }
    else
    {
      // The new key comes first, so read can tell a fresh record from a back-reference before it
      // reads any field.
      parcel.writeInt(identityMap.put(publication));
      parcel.writeString(publication.starts_at);
      parcel.writeInt(publication.question_school_perimeter ? 1 : 0);
      // writeSerializable hands the whole ArrayList<Object> to Java serialization, so every
      // element must be Serializable, and these elements do not go through identityMap.
      parcel.writeSerializable(publication.selected_schools);
      parcel.writeString(publication.created_at);
      // Primitive ints carry no null marker; an unset value is just 0.
      parcel.writeInt(publication.question_id);
      // Lists are written as -1 for null, or as the size followed by each element; two ratings
      // become 2, then two Rating records. An empty list writes 0 and comes back empty, not null.
      if (publication.publication_ratings == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(publication.publication_ratings.size());
        for (com.teltetia.data.model.advisor.Rating rating : publication.publication_ratings)
        {
          // Each rating shares the identityMap, so a rating object that appears twice is written
          // in full only once.
          Rating$$Parcelable.write(rating, parcel, flags, identityMap);
        }
      }
      parcel.writeSerializable(publication.selected_groups);
      parcel.writeInt(publication.school_id);
      parcel.writeString(publication.updated_at);
      parcel.writeInt(publication.question_local_perimeter ? 1 : 0);
      QuestionContent$$Parcelable.write(publication.question_content, parcel, flags, identityMap);
      parcel.writeString(publication.ends_at);
      parcel.writeInt(publication.id);
      // The School list uses the same size-then-elements scheme as the ratings.
      if (publication.selected == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(publication.selected.size());
        for (com.teltetia.data.model.advisor.School school : publication.selected)
        {
          School$$Parcelable.write(school, parcel, flags, identityMap);
        }
      }
      parcel.writeInt(publication.question_national_perimeter ? 1 : 0);
    }
  }

  @Override
  public com.teltetia.data.model.advisor.QuestionPublication getParcel() {
    return questionPublication$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Returns the publication for the next identity key, either reused from earlier in this parcel
   * or rebuilt from the values that follow.
   */
  public static com.teltetia.data.model.advisor.QuestionPublication read(Parcel parcel, IdentityCollection identityMap)
  {
    com.teltetia.data.model.advisor.QuestionPublication publication;
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity))
    {
      // A key that is still only reserved cannot be returned as a finished object, so reading
      // stops with an exception.
      if (identityMap.isReserved(identity))
      {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      publication = (com.teltetia.data.model.advisor.QuestionPublication) identityMap.get(identity);
    }
    else
    {
      // The empty publication is stored before its fields are read, so nested records that point
      // back to it resolve to this instance.
      int key = identityMap.reserve();
      publication = new com.teltetia.data.model.advisor.QuestionPublication();
      identityMap.put(key, publication);
      publication.starts_at = parcel.readString();
      publication.question_school_perimeter = (parcel.readInt() == 1);
      // The unchecked cast relies on write having stored an ArrayList at this position; a
      // different type would fail later when elements are used.
      publication.selected_schools = (ArrayList<Object>) parcel.readSerializable();
      publication.created_at = parcel.readString();
      publication.question_id = parcel.readInt();
      int ratingsSize = parcel.readInt();
      ArrayList<com.teltetia.data.model.advisor.Rating> ratings;
      // A negative size restores null, which keeps null and empty lists distinct.
      if (ratingsSize < 0)
      {
        ratings = null;
      }
      else
      {
        // Presizing to the count read avoids regrowing the list during the loop.
        ratings = new ArrayList<com.teltetia.data.model.advisor.Rating>(ratingsSize);
        for (int i = 0; i < ratingsSize; i++)
        {
          ratings.add(Rating$$Parcelable.read(parcel, identityMap));
        }
      }
      publication.publication_ratings = ratings;
      publication.selected_groups = (ArrayList<Object>) parcel.readSerializable();
      publication.school_id = parcel.readInt();
      publication.updated_at = parcel.readString();
      publication.question_local_perimeter = (parcel.readInt() == 1);
      publication.question_content = QuestionContent$$Parcelable.read(parcel, identityMap);
      publication.ends_at = parcel.readString();
      publication.id = parcel.readInt();
      int selectedSize = parcel.readInt();
      ArrayList<School> selected;
      if (selectedSize < 0)
      {
        selected = null;
      }
      else
      {
        selected = new ArrayList<School>(selectedSize);
        for (int i = 0; i < selectedSize; i++)
        {
          selected.add(School$$Parcelable.read(parcel, identityMap));
        }
      }
      publication.selected = selected;
      publication.question_national_perimeter = (parcel.readInt() == 1);
      // The publication is also registered under the identity read from the parcel, so later
      // references carrying that number resolve to it.
      identityMap.put(identity, publication);
    }
    return publication;
  }
}
