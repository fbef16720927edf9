package com.dratabex.achievement;

import java.util.ArrayList;
import java.util.Collections;

public class ScoreManager {

	GameServices backend;

	public ArrayList<ScoreBoard> boards;
	ArrayList<ScoreEntry> pending;

	public ScoreManager(GameServices backend) {
		this.backend = backend;
		this.boards = new ArrayList<ScoreBoard>();
		this.pending = new ArrayList<ScoreEntry>();
	}
	
	public final void submitAll() {
		for (int i = 0; i < boards.size(); ++i)
			enqueue(boards.get(i));
	}

	public final ScoreBoard findBoard(int boardId) {
		for (int i = 0; i < boards.size(); ++i) {
			if (boards.get(i).boardId == boardId) return boards.get(i);
		}
		return null;
	}

	/**
	 * Records a score on the board with the given id, keeping at most ten entries
	 * (or a single one), and queues the best score for upload when signed in.
	 * @param boardId receiving score.
	 * @param value score being submitted.
	 */
	public final void submitScore(int boardId, long value) {
		ScoreBoard board = null;
		for (int i = 0; i < boards.size(); ++i) {
			if (boards.get(i).boardId == boardId) {
				board = boards.get(i);
				break;
			}
		}
		if (board == null) return;
		boolean update = false;
		// Zero and negative scores are ignored.
		if (value > 0) {
			int size = board.entries.size();
			if (size == 0) {
				board.entries.add(new ScoreEntry(board.boardName, value, System.currentTimeMillis(), board.ascending));
				update = true;
			} else if (board.singleEntry) {
				ScoreEntry current = board.entries.get(0);
				if (current.value != value) {
					current.value = value;
					current.timestamp = System.currentTimeMillis();
					update = true;
				}
			} else if (board.ascending) {
				if (board.entries.get(0).value > value) {
					board.entries.add(new ScoreEntry(board.boardName, value, System.currentTimeMillis(), board.ascending));
					update = true;
				} else if (size < 10 || board.entries.get(size - 1).value > value) {
					board.entries.add(new ScoreEntry(board.boardName, value, System.currentTimeMillis(), board.ascending));
					update = true;
				}
			} else {
				// With ascending false, a value joins a full board of ten only when greater than
				// the last entry. It is added as an eleventh and trimmed after sorting.
				if (board.entries.get(0).value < value) {
					board.entries.add(new ScoreEntry(board.boardName, value, System.currentTimeMillis(), board.ascending));
					update = true;
				} else if (size < 10 || board.entries.get(size - 1).value < value) {
					board.entries.add(new ScoreEntry(board.boardName, value, System.currentTimeMillis(), board.ascending));
					update = true;
				}
			}
		}
		if (update) {
			Collections.sort(board.entries);
			if (board.singleEntry) {
				while (board.entries.size() > 1)
					board.entries.remove(1);
			} else {
				while (board.entries.size() > 10)
					board.entries.remove(10);
			}
			board.save();
		}
		if (update) {
			// Uploads are queued only when signed in; submitAll can queue each board's best value
			// later.
			if (backend.isSignedIn()) {
				enqueue(board);
			}
		}
	}

	private void enqueue(ScoreBoard board) {
		ScoreEntry best;
		if (board.entries.size() == 0) best = null;
		else {
			if (board.boardName == null) best = null;
			else {
				best = board.entries.get(0);
				// sentValue holds the last best value queued, so an unchanged best is not
				// queued twice. Boards without a name are never queued.
				if (best.value == board.sentValue) best = null;
				else {
					board.sentValue = best.value;
					board.save();
				}
			}
		}
		if (best != null) {
			boolean threadRunning;
			synchronized (pending) {
				pending.add(best);
				// A size above one means an earlier add already started a worker that is draining
				// the queue, so no second thread is started.
				threadRunning = (pending.size() > 1)? true : false;
			}
			if (!threadRunning) {
				new UploadThread() {
					@Override
					public final void run() {
						while (true) {
							String name;
							long value;
							synchronized (pending) {
								if (pending.size() == 0) {
									break;
								}
								// Entries are removed under the lock but submitted outside it, so
								// enqueue does not wait on an upload.
								ScoreEntry entry = pending.remove(0);
								name = entry.name;
								value = entry.value;
								this.boardName = name;
								this.scoreValue = value;
							}
							// With no platform set, the entry is dropped.
							if (GameServices.platform != null) {
								GameServices.platform.submitScoreValue(this.boardName, this.scoreValue);
							}
							try {
								// Waits 50 ms between submissions.
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}.start();
			}
		}
	}
	abstract class UploadThread extends Thread {
		String boardName;
		long scoreValue;

		public UploadThread() { }
	}
}
