/*
 * Implemented by items carrying an AnankeRarity; AnankeItems.verifyRegisteredRarities requires a
 * non-null result.
 */
package com.ixrebex.ananke.item;

public interface AnankeRarityHolder {
   AnankeRarity getAnankeRarity();
}
