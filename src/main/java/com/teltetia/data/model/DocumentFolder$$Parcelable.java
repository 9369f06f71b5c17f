/*
 * Uses the Parceler runtime to write a DocumentFolder and its list of Folder papers to an Android
 * Parcel, wrapping the model so it can be passed as a Parcelable. write and read share one
 * IdentityCollection with the Folder$$Parcelable calls they make. As a result, an object reached
 * twice in one graph is written in full once and referred to by its key after that.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DocumentFolder$$Parcelable
implements Parcelable, ParcelWrapper<DocumentFolder> {

    public static final Parcelable.Creator<DocumentFolder$$Parcelable> CREATOR;

    private DocumentFolder documentFolder;

    public DocumentFolder$$Parcelable(DocumentFolder documentFolder) {
        this.documentFolder = documentFolder;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(documentFolder, parcel, flags, new IdentityCollection());
    }

    public static void write(DocumentFolder documentFolder, Parcel parcel, int flags, IdentityCollection identityMap) {
        // If this folder was already written in the current graph, only its key is emitted and the
        // method returns without writing its papers.
        int key = identityMap.getKey(documentFolder);
        if (key != -1) {
            parcel.writeInt(key);
            return;
        }
        parcel.writeInt(identityMap.put(documentFolder));
        if (documentFolder.papers == null) {
            // -1 marks a null list so that read restores null; an empty list writes a size of 0
            // and reads back as an empty list.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(documentFolder.papers.size());
            Iterator<Folder> folderIterator = documentFolder.papers.iterator();
            while (folderIterator.hasNext()) {
                Folder paper = folderIterator.next();
                Folder$$Parcelable.write(paper, parcel, flags, identityMap);
            }
        }
    }

    @Override
    public DocumentFolder getParcel() {
        return documentFolder;
    }

    public static DocumentFolder read(Parcel parcel, IdentityCollection identityMap) {
        ArrayList<Folder> arrayList;
        int key = parcel.readInt();
        // A known key returns the instance already built. A key that is only reserved means that
        // object is still being built, so the read stops with an exception.
        if (identityMap.containsKey(key)) {
            if (identityMap.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DocumentFolder)identityMap.get(key);
        }
        // The empty DocumentFolder is registered before its papers are read, so nested Folder
        // reads that refer back to it resolve to this same instance.
        int reservedKey = identityMap.reserve();
        DocumentFolder documentFolder = new DocumentFolder();
        identityMap.put(reservedKey, documentFolder);
        int size = parcel.readInt();
        if (size < 0) {
            arrayList = null;
        } else {
            arrayList = new ArrayList<>(size);
            int index = 0;
            while (index < size) {
                Folder folder = Folder$$Parcelable.read(parcel, identityMap);
                arrayList.add(folder);
                ++index;
            }
        }
        documentFolder.papers = arrayList;
        identityMap.put(key, documentFolder);
        return documentFolder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static {
        CREATOR = new Parcelable.Creator<DocumentFolder$$Parcelable>(){

            @Override
            public DocumentFolder$$Parcelable createFromParcel(Parcel parcel) {
                // Each top-level unparcel starts with a fresh IdentityCollection, so shared keys
                // only span one parcelled graph.
                return new DocumentFolder$$Parcelable(DocumentFolder$$Parcelable.read(parcel, new IdentityCollection()));
            }

            @Override
            public DocumentFolder$$Parcelable[] newArray(int n) {
                return new DocumentFolder$$Parcelable[n];
            }
        };
    }

}
