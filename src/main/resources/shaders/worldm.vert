attribute vec3 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoords;

uniform mat4 u_worldView;

varying float v_elevation;
varying float v_age;
varying vec2 v_texCoords;

// The elevation rides in z; the grid itself is drawn flat.
void main() {
	v_elevation = a_position.z;
	v_age = a_color.r;
	v_texCoords = a_texCoords;
	gl_Position = u_worldView * vec4(a_position.xy, 0.0, 1.0);
}
