/*
 * Reads and writes a Question to and from an Android Parcel for the Parceler library. The instance
 * methods wrap a single question, while the static write and read take a shared IdentityCollection
 * so outer wrappers such as QuestionPublication's can nest questions and contents in one parcel.
 * Each object is sent once; later references carry only its identity key. read must consume values
 * in exactly the order write emits them.
 */
package com.teltetia.data.model.advisor;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Question$$Parcelable implements Parcelable, ParcelWrapper<com.teltetia.data.model.advisor.Question>
{

  /**
   * The wrapped question that getParcel returns and writeToParcel serializes.
   */
  private com.teltetia.data.model.advisor.Question question$$0;

  public static final Creator<Question$$Parcelable> CREATOR = new Creator<Question$$Parcelable>() {
    @Override
    public Question$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level parcel starts a fresh IdentityCollection, so identity keys only have
      // meaning within one parcel.
      return new Question$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public Question$$Parcelable[] newArray(int size) {
      return new Question$$Parcelable[size];
    }
  };

  public Question$$Parcelable(com.teltetia.data.model.advisor.Question question)
  {
    question$$0 = question;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    write(question$$0, parcel, flags, new IdentityCollection());
  }

  /**
   * Emits the question's identity key first; if the map already holds this object, the key alone
   * is written and the fields are skipped, so shared or repeated references cost one int.
   */
  public static void write(com.teltetia.data.model.advisor.Question question, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    int identity = identityMap.getKey(question);
    if (identity != -1)
    {
      parcel.writeInt(identity);
    }
    else
    {
      // put registers the object and returns its new key, which the reader uses to match later
      // back-references.
      parcel.writeInt(identityMap.put(question));
      // Booleans travel as ints 1 or 0, and read turns them back with == 1.
      parcel.writeInt(question.national_perimeter ? 1 : 0);
      parcel.writeString(question.is_active);
      parcel.writeString(question.theme_content);
      parcel.writeString(question.updated_at);
      parcel.writeInt(question.local_perimeter ? 1 : 0);
      parcel.writeInt(question.school_perimeter ? 1 : 0);
      // Nullable Integers use a marker: -1 for null, or 1 followed by the value; for example,
      // owner_id 42 is written as 1, 42.
      if (question.owner_id == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(1);
        parcel.writeInt(question.owner_id);
      }
      parcel.writeString(question.created_at);
      // Nested content shares the same identityMap, so a content object that is also referenced
      // elsewhere in the parcel is written only once.
      QuestionContent$$Parcelable.write(question.question_content, parcel, flags, identityMap);
      if (question.questions_theme_id == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(1);
        parcel.writeInt(question.questions_theme_id);
      }
      if (question.id == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(1);
        parcel.writeInt(question.id);
      }
      parcel.writeString(question.available_from);
    }
  }

  @Override
  public com.teltetia.data.model.advisor.Question getParcel() {
    return question$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Returns the instance for the next identity key, either one already rebuilt in this parcel or a
   * new one filled from the following values.
   */
  public static com.teltetia.data.model.advisor.Question read(Parcel parcel, IdentityCollection identityMap)
  {
    com.teltetia.data.model.advisor.Question question;
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity))
    {
      // A key that is still only reserved cannot be handed out as a finished object, so
      // deserialization stops with an exception instead.
      if (identityMap.isReserved(identity))
      {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      question = (com.teltetia.data.model.advisor.Question) identityMap.get(identity);
    }
    else
    {
      // The empty question is stored under a reserved key before its fields are read, so nested
      // reads that point back to it get this same instance.
      int key = identityMap.reserve();
      question = new com.teltetia.data.model.advisor.Question();
      identityMap.put(key, question);
      question.national_perimeter = (parcel.readInt() == 1);
      question.is_active = parcel.readString();
      question.theme_content = parcel.readString();
      question.updated_at = parcel.readString();
      question.local_perimeter = (parcel.readInt() == 1);
      question.school_perimeter = (parcel.readInt() == 1);
      int ownerIdMarker = parcel.readInt();
      // Any negative marker means null; otherwise the value is in the next int.
      question.owner_id = (ownerIdMarker < 0 ? null : parcel.readInt());
      question.created_at = parcel.readString();
      question.question_content = QuestionContent$$Parcelable.read(parcel, identityMap);
      int themeIdMarker = parcel.readInt();
      question.questions_theme_id = (themeIdMarker < 0 ? null : parcel.readInt());
      int idMarker = parcel.readInt();
      question.id = (idMarker < 0 ? null : parcel.readInt());
      question.available_from = parcel.readString();
      // The question is also stored under the identity written by the sender, so later
      // back-references carrying that number resolve to it.
      identityMap.put(identity, question);
    }
    return question;
  }
}
