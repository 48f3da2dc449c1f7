uniform sampler2D u_texture;
uniform float waterLevel;
uniform float mountainLevel;
uniform float wave1;
uniform float wave2;

varying float v_elevation;
varying float v_age;
varying vec2 v_texCoords;

// Water, land greening with age, and mountain in plainly different colours.
void main() {
	vec4 color;
	if (v_elevation <= waterLevel)
		color = vec4(0.1, 0.3, 0.6 + v_elevation * 0.4 + (wave1 - wave2) * 0.2, 1.0);
	else if (v_elevation >= mountainLevel)
		color = vec4(0.55, 0.5, 0.45, 1.0);
	else
		color = mix(vec4(0.8, 0.7, 0.45, 1.0), vec4(0.25, 0.6, 0.2, 1.0), v_age);
	gl_FragColor = color * texture2D(u_texture, v_texCoords);
}
