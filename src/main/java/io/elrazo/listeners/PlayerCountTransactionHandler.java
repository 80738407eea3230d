/*
 * Removes a player from a room. The transaction decrements the stored player count, and on
 * completion the whole room node is deleted if the committed count is zero. The player's positions
 * and players entries are then cleared whatever the outcome.
 */
package io.elrazo.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.HashMap;
import java.util.Map;

class PlayerCountTransactionHandler implements Transaction.Handler
{
	final InviteManager activity;
	final DatabaseReference roomRef;
	final String roomId;
	final String playerId;

	PlayerCountTransactionHandler(InviteManager activity,
	                              DatabaseReference roomRef, String roomId,
	                              String playerId)
	{
		this.activity = activity;
		this.roomRef = roomRef;
		this.roomId = roomId;
		this.playerId = playerId;
	}

	@Override
	public Transaction.Result doTransaction(MutableData currentData)
	{
		Integer count = currentData.getValue(Integer.class);
		// A missing count is committed unchanged rather than turned into a number, so the
		// transaction never writes a value into an empty node.
		if (count == null)
			return Transaction.success(currentData);
		currentData.setValue(count - 1);
		return Transaction.success(currentData);
	}

	@Override
	public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot)
	{
		// The snapshot is read only when error is null. For example, a count of 1 becomes 0 here
		// and the room node is set to null.
		Integer remaining = error == null ? snapshot.getValue(Integer.class) : null;
		if (error == null && remaining != null && remaining == 0)
			roomRef.child(roomId).setValue(null);

		// Runs whether or not the transaction committed and whether or not the room was deleted,
		// nulling positions/<playerId> and players/<playerId> in a single multi-path update.
		Map<String, Object> updates = new HashMap<>();
		updates.put("positions/" + playerId, null);
		updates.put("players/" + playerId, null);
		roomRef.child(roomId).updateChildren(updates);
	}
}
