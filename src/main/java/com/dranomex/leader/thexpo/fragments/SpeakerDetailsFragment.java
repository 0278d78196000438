/*
 * Builds one batch of contact-provider inserts for a person and applies it in a single applyBatch
 * call. The first operation creates the raw contact. Every later insert points at it by
 * back-reference to index 0, so the provider fills in the new contact's id when the batch runs.
 * addData adds a typed data row only for a non-empty value, so callers may pass null or empty
 * fields. The caller's flags decide which groups are considered at all.
 */
package com.dranomex.leader.thexpo.fragments;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * A speaker's details. What the company sheet uses of it is addToAddressBook.
 */
public class SpeakerDetailsFragment extends Fragment {
    private static final String TAG = "SpeakerDetailsFragment";

    /**
     * Writes one contact to the device's contacts: the name, then the phones, the e-mail and the
     * company with the job title where their flag is set and the value is not empty, and the
     * photo when there is one. Needs WRITE_CONTACTS; a failure is logged.
     */
    public static void addToAddressBook(Context context, String fullName, String mobilePhone, String email,
                                        String company, String jobTitle, String phone, Bitmap photo,
                                        boolean addPhones, boolean addEmail, boolean addCompany) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Must stay the first operation, because every data row takes this insert's id through
        // back-reference 0. A null account type and name make a contact that belongs to no sync
        // account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // The name row has no type column, so typeKey is null. An empty name is skipped, but the
        // raw contact is still created.
        addData(ops, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.DISPLAY_NAME, fullName, null, 0);
        if (addPhones) {
            addData(ops, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, mobilePhone,
                    CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE);
            addData(ops, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, phone,
                    CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_WORK);
        }
        if (addEmail) {
            addData(ops, CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.ADDRESS, email,
                    CommonDataKinds.Email.TYPE, CommonDataKinds.Email.TYPE_WORK);
        }
        // Only the company is checked for emptiness. Once a company is present, the job title is
        // written as given, even when it is null.
        if (addCompany && !TextUtils.isEmpty(company)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Organization.COMPANY, company)
                    .withValue(CommonDataKinds.Organization.TITLE, jobTitle)
                    .build());
        }
        if (photo != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect. The whole bitmap is encoded
            // on the calling thread.
            photo.compress(Bitmap.CompressFormat.PNG, 100, png);
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Photo.PHOTO, png.toByteArray())
                    .build());
        }
        try {
            // Any exception, such as a missing permission or a failed operation, is only logged,
            // and the method returns normally either way.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            Log.e(TAG, "Could not add the contact", e);
        }
    }

    private static void addData(ArrayList<ContentProviderOperation> ops, String mimeType, String key, String value,
                                String typeKey, int type) {
        // Example: with addPhones true, a mobile number and a null work phone, only the mobile row
        // is added.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType)
                .withValue(key, value);
        // A null typeKey means the row has no type, and the int type is then ignored.
        if (typeKey != null) {
            builder.withValue(typeKey, type);
        }
        ops.add(builder.build());
    }
}
