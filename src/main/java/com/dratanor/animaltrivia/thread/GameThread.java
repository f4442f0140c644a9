/*
 * Runs a render loop on its own thread. Each frame it locks the surface canvas, calls the view's
 * update and then painting while holding the holder's lock, and posts the canvas. run sets the
 * flag to true itself, so the loop stops only on setRunning(false) after start.
 */
package com.dratanor.animaltrivia.thread;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.dratanor.animaltrivia.view.GameView;

public class GameThread extends Thread{

	private SurfaceHolder surfaceHolder;
	private GameView view;
	private volatile boolean running;
	
	public GameThread(SurfaceHolder surfaceHolder, GameView view) {
		this.surfaceHolder = surfaceHolder;
		this.view = view;
	}

	public void setRunning(boolean run) {
		this.running = run;
	}
	

	@Override
	public void run() {

		Canvas c = null;
		running = true;

		while (running) {
			try {

				c = surfaceHolder.lockCanvas();

				synchronized (surfaceHolder) {
					// The busy-wait below pads each frame to at least 25 ms, which keeps the loop
					// near 40 frames per second.
					long beginTime = System.currentTimeMillis();

					// buat update game data nya
					try {
						view.update();
					} catch (Exception e) {
						System.out.println(">>ERROR in update");
						System.out.println(e);
					}

					// buat canvas nya
					try {
						view.painting(c);
					} catch (Exception e) {
						System.out.println(">>ERROR in canvas");
						System.out.println(e);
					}

					// each frame takes at least 25 ms
					while ((System.currentTimeMillis() - beginTime) < 25) {
					}
					;
				}

			} catch (Exception e) {
				// Errors outside update and painting, such as one thrown by lockCanvas, end the
				// loop instead of being printed.
				running = false;
			} finally {
				if (c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}

		}
	}
}
