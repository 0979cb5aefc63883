package com.meldalio.iosho.common.subscription.services;

/**
 * Content unlocked by a subscription, as the repository would hand it to the pages.
 */
public class ContentResource {
}
