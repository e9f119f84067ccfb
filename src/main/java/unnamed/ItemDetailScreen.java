/*
 * Browses a catalog that a shared network session delivers for a chosen slot, and sends a request
 * about the entry the user picks. init builds the arrow sprites, binds the session to the slot and
 * waits in PHASE_LOADING until update sees the session's list flag. State 102 is a selection row:
 * some key codes start browsing, and any other code switches the slot and reloads. Browsing wraps
 * through the entries, and a details dialog can send request 96 and then wait for the session's
 * action flag. Each entry's SkillBar is created lazily by playPreview and ticked by update while
 * browsing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemDetailScreen extends GameScreen {

	private static final byte PHASE_LOADING = 100;
	private static final byte PHASE_NAVIGATING = 101;
	private static final byte PHASE_SHOW_DETAILS = 104;
	private static final byte PHASE_PROCESSING = 106;

	private Scene scene;
	private Animation[] arrowsNormal;
	private Animation[] arrowsHover;
	private ProgressBar leftArrow;
	private ProgressBar rightArrow;
	private Image banner;
	/**
	 * Shared connection from GameContext; its listReady and actionDone flags are cleared here once
	 * they have been read.
	 */
	private NetController session;
	private byte slot;
	/**
	 * Index into session.catalog.entries; every move wraps it to stay within 0 to count-1.
	 */
	private short selectedIndex;
	private Image spriteImage;
	private Style normalSheet;
	private Style hoverSheet;

	public final void init() {
		Controller.get().setEnabled(true);
		scene = new Scene();
		Draw.setTitle(Strings.itemTitle);

		// The image is loaded only once; both sheets share it and differ only in their rects.
		if (spriteImage == null) {
			spriteImage = Assets.load("xingx");
		}
		normalSheet = new Style();
		hoverSheet = new Style();
		normalSheet.image = hoverSheet.image = spriteImage;
		normalSheet.rects = new short[][] { { 0, 13, 95, 12 }, { 0, 37, 95, 12 } };
		hoverSheet.rects = new short[][] { { 0, 1, 95, 12 }, { 0, 25, 95, 12 } };
		arrowsNormal = new Animation[2];
		arrowsHover = new Animation[2];
		for (int i = 0; i < 2; i++) {
			arrowsNormal[i] = new Animation(normalSheet, i);
			arrowsHover[i] = new Animation(hoverSheet, i);
		}

		Draw.setLayer(2);
		leftArrow = new ProgressBar();
		rightArrow = new ProgressBar();
		banner = Assets.load("xxgm");
		session = GameContext.connection();
		session.setSlot(slot);
		state = PHASE_LOADING;
	}

	public final void handleKey(int key) {
		Result r;
		if (state == 102) {
			r = Draw.pollKey(key);
			if (r.kind == 0) {
				// Codes 101 and 97 start browsing when entries exist. Any other code picks the current slot, resets
				// to the first entry and reloads.
				if ((r.code == 101) || (r.code == 97)) {
					if ((session.catalog != null) && (session.catalog.count > 0)) {
						state = PHASE_NAVIGATING;
						playPreview();
					}
				} else {
					// The index resets to 0 so it is still valid for the catalog of the new slot.
					slot = Draw.currentSlot();
					session.setSlot(slot);
					selectedIndex = 0;
					state = PHASE_LOADING;
				}
			} else if (r.kind == 1) {
				close();
			}
		} else if (state == PHASE_NAVIGATING) {
			if (key == 3) {
				state = 102;
			} else if (key == 0) {
				// Example with 4 entries: key 0 at index 0 gives -1, which wraps to 3, and key 2
				// at index 3 wraps back to 0. With one entry the index never changes, so the
				// preview is not replayed.
				selectedIndex -= 1;
				if (selectedIndex < 0) {
					selectedIndex = (short) (session.catalog.count - 1);
				}
				if (session.catalog.count > 1) {
					playPreview();
				}
			} else if (key == 2) {
				selectedIndex += 1;
				if (selectedIndex > session.catalog.count - 1) {
					selectedIndex = 0;
				}
				if (session.catalog.count > 1) {
					playPreview();
				}
			} else if ((key == 5) || (key == 21)) {
				// The details text uses the entry's name, formatted with priceLabel, and its
				// amount with the gauge unit.
				StringBuffer msg = new StringBuffer();
				msg.append(Result.format(Strings.priceLabel, session.catalog.entries[selectedIndex].name, (byte) 0)).append("/m");
				msg.append(Strings.weightLabel).append(session.catalog.entries[selectedIndex].amount).append(Gauge.unit()).append(".");
				Dialogs.get().showText(msg.toString());
				state = PHASE_SHOW_DETAILS;
			} else if (key == 22) {
				state = 102;
			}
		} else if (state == PHASE_SHOW_DETAILS) {
			r = Dialogs.get().pollResult(key);
			if (r.kind == 0) {
				// request 96 carries the id of the selected entry
				Packet packet = new Packet();
				packet.write(96);
				packet.write(session.catalog.entries[selectedIndex].id);
				session.send(packet);
				// Stays in this state until update sees actionDone.
				state = PHASE_PROCESSING;
			} else if (r.kind == 1) {
				state = PHASE_NAVIGATING;
			}
		}
	}

	public final void update() {
		if (state == PHASE_LOADING) {
			if (session.listReady) {
				session.listReady = false;
				// Status 0 starts the preview only when entries exist. A failure shows listError,
				// and the screen still moves to 102 so another slot can be picked.
				if (session.listStatus == 0) {
					if (session.catalog.count > 0) {
						playPreview();
					}
					state = 102;
				} else {
					state = 102;
					open(new ErrorScreen(session.listError, '\0'));
				}
			}
		} else if (state == PHASE_PROCESSING) {
			if (session.actionDone) {
				session.actionDone = false;
				state = PHASE_NAVIGATING;
				// The action result is always shown through an ErrorScreen, with actionError as
				// its text.
				open(new ErrorScreen(session.actionError, '\0'));
			}
		} else if (state == PHASE_NAVIGATING) {
			if (session.catalog.entries[selectedIndex].bar != null) {
				session.catalog.entries[selectedIndex].bar.tick();
			}
		}
	}

	public final void paint(Graphics g) {
		scene.draw(g);
		// Centres the banner horizontally; for example, a width of 320 with a 200-pixel banner
		// gives x = 60.
		ImageDrawer.drawRegion(g, banner, (Layout.width - banner.getWidth()) / 2, 16, 0, 0, banner.getWidth(), banner.getHeight());
		Draw.drawArrows(g, arrowsNormal, arrowsHover, false, state == 102, 20, 44, 141);
		Draw.drawFrame(g);
		if ((state == PHASE_LOADING) || (state == PHASE_PROCESSING)) {
			Draw.drawWaiting(g);
		} else if ((state == PHASE_NAVIGATING) || (state == 102)) {
			drawDetails(g);
		} else if (state == PHASE_SHOW_DETAILS) {
			drawDetails(g);
			Dialogs.get().draw(g);
		}
	}

	private void drawDetails(Graphics g) {
		// Details appear only for a non-null catalog with entries; otherwise only the noItems text
		// is drawn.
		if ((session.catalog != null) && (session.catalog.count > 0)) {
			Assets.drawPanel(g, 30, 68, 260, 130, 0, 204);
			Assets.drawPanel(g, 30, 68, 120, 130, 0, 0);
			ImageDrawer.drawText(g, new StringBuffer(String.valueOf(Strings.nameLabel)).append(session.catalog.entries[selectedIndex].name).toString(),
					85, 111, 33, 16773120);
			Assets.drawDivider(g, 32, 111, 116);
			ImageDrawer.drawText(g, new StringBuffer(String.valueOf(Strings.stockLabel)).append(session.catalog.entries[selectedIndex].stock)
					.toString(), 85, 154, 33, 16773120);
			Assets.drawDivider(g, 32, 154, 116);
			Gauge hint = Gauge.create(new StringBuffer(String.valueOf(Strings.ownedLabel)).append(session.catalog.entries[selectedIndex].amount)
					.append(Gauge.unit()).toString(), Metrics.font, 140);
			ImageDrawer.end(g);
			// Centres the hint on x = 85; a 60-pixel hint starts at 55.
			hint.draw(g, (85 - (hint.width() / 2)), 175, 22, 16773120);
			if (session.catalog.entries[selectedIndex].bar != null) {
				if (!session.catalog.entries[selectedIndex].primaryMeter.isSet()) {
					session.catalog.entries[selectedIndex].primaryMeter.set(false);
				}
				if (!session.catalog.entries[selectedIndex].secondaryMeter.isSet()) {
					session.catalog.entries[selectedIndex].secondaryMeter.set(false);
				}
				session.catalog.entries[selectedIndex].bar.draw(g, 220, 160);
			}
			// The left and right arrows are drawn only while browsing.
			if (state == PHASE_NAVIGATING) {
				leftArrow.draw(g, 20, 130);
				rightArrow.drawRight(g, 295, 130);
			}
		} else {
			ImageDrawer.drawText(g, Strings.noItems, 120, 210, 33, 16773120);
		}
	}

	/**
	 * Makes sure both meters are set before building the bar from them, then resets the level to 1
	 * on every call, so each switch of entry restarts the preview.
	 */
	private void playPreview() {
		if (session.catalog.entries[selectedIndex].bar == null) {
			if (!session.catalog.entries[selectedIndex].primaryMeter.isSet()) {
				session.catalog.entries[selectedIndex].primaryMeter.set(false);
			}
			if (!session.catalog.entries[selectedIndex].secondaryMeter.isSet()) {
				session.catalog.entries[selectedIndex].secondaryMeter.set(false);
			}
			session.catalog.entries[selectedIndex].bar = new SkillBar(session.catalog.entries[selectedIndex].primaryMeter,
					session.catalog.entries[selectedIndex].secondaryMeter);
		}
		session.catalog.entries[selectedIndex].bar.setLevel((byte) 1);
	}
}
