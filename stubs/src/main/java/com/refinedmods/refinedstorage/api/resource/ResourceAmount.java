// Stand-in for Refined Storage 2's ResourceAmount: a resource and how much of it is stored.
package com.refinedmods.refinedstorage.api.resource;

public record ResourceAmount(Object resource, long amount) {
}
