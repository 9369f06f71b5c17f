package com.teltetia.ui.adapter.Interface;

import java.util.List;

/**
 * The list operations the screens call on their adapters, whatever the item type.
 */
@SuppressWarnings("rawtypes")
public interface AdapterInterface {

    void addAll(List list);

    void clear();

    void remove(Object object);

    void remove(int position);

    List getsArrayList();
}
