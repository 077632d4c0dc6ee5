package com.branoro.map.sdk.model;

/**
 * A card of a workplace tag as the card editor lists it: the user's card, with auth telling
 * whether it is among the user's own cards.
 */
public class EditCardsInfo extends WidgetCard {
}
