/*
 * Holder class whose only member is an empty nested DataEntity type.
 */
package com.galrarex.forum.entity.collection;

public class CollectionEntity {
    public static class DataEntity {
    }
}
