/*
 * Gives every test class that extends it a running libGDX environment: a headless application plus
 * a mocked GL20 whose shader and program calls report success, so stages, skins and textures can
 * be built without a display. The tap helpers then drive scene2d input by firing a touchDown and a
 * touchUp straight at the actor that a stage hit test picks, skipping the input processor.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.math.Vector2;

import org.junit.BeforeClass;

import java.nio.IntBuffer;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Headless libGDX with a mocked GL, so stages, skins and textures can be built in tests.
 */
public abstract class GdxTest {
    @BeforeClass
    public static void initGdx() {
        // The application is created once per JVM, so later test classes reuse it and keep the
        // same mocked GL.
        if (Gdx.app != null) return;
        new HeadlessApplication(new ApplicationAdapter() {});
        GL20 gl = mock(GL20.class);
        // Nonzero handles stand for successfully created shaders and programs; a mock would
        // otherwise return 0.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // Writing 1 into slot 0 of the status buffer reports a compile, and below a link, as
        // succeeded, so shader building does not fail.
        doAnswer(inv -> ((IntBuffer) inv.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(inv -> ((IntBuffer) inv.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        Gdx.gl = Gdx.gl20 = gl;
    }

    /** Taps the actor that the stage finds at (x, y) in stage coordinates. */
    static Actor tap(Stage stage, float x, float y) {
        // If nothing touchable is at (x, y), hit returns null and the fire call throws.
        Actor actor = stage.hit(x, y, true);
        InputEvent event = new InputEvent();
        event.setStage(stage);
        event.setStageX(x);
        event.setStageY(y);
        event.setType(InputEvent.Type.touchDown);
        actor.fire(event);
        event = new InputEvent();
        event.setStage(stage);
        event.setStageX(x);
        event.setStageY(y);
        event.setType(InputEvent.Type.touchUp);
        actor.fire(event);
        return actor;
    }

    /** Taps the middle of the actor. */
    static Actor tap(Actor actor) {
        // The actor's center is converted from local to stage coordinates, e.g. a 100 × 40 actor
        // is tapped at its local (50, 20).
        Vector2 middle = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return tap(actor.getStage(), middle.x, middle.y);
    }
}
